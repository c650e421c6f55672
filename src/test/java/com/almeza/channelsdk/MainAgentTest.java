package com.almeza.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.almeza.unity.LaunchTest;
import com.almeza.unity.YswPlayerActivity;
import com.quicksdk.QuickSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest
{
  static final String ROLE = "{\"RoleID\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"12\",\"ZoneID\":\"z3\",\"ZoneName\":\"Zone 3\","
    + "\"GuildName\":\"Guild\",\"Diamond\":\"100\",\"VIP\":\"2\",\"CreateTime\":\"1700000000\"}";
  
  private final QuickSDK sdk = QuickSDK.getInstance();
  private ActivityController<YswPlayerActivity> controller;
  private YswPlayerActivity game;
  private MainAgent agent;
  
  static String payment() throws Exception
  {
    return new JSONObject(ROLE).put("ProductName", "Gold").put("ProductDesc", "60 gold").put("Ratio", "10").toString();
  }
  
  @Before
  public void setUp()
  {
    controller = LaunchTest.startGame(true);
    game = controller.get();
    agent = (MainAgent)YswPlayerActivity.getAgent();
    sdk.calls.clear();
  }
  
  @Test
  public void overlayScreenOpensWithCode100WhileNotAllowedAndItsResultChecksAgain()
  {
    IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.intent.getAction());
    assertEquals("package:com.quick.mxy.game", screen.intent.getDataString());
    assertEquals(100, screen.requestCode);
    
    ShadowSettings.setCanDrawOverlays(true);
    shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, null);
    assertEquals("onActivityResult 100", sdk.calls.get(0));
    assertNull(shadowOf(game).getNextStartedActivityForResult());
    
    ShadowSettings.setCanDrawOverlays(false);
    shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
    assertEquals(100, shadowOf(game).getNextStartedActivityForResult().requestCode);
  }
  
  @Test
  public void payCountsTheAmountTimesTen() throws Exception
  {
    agent.pay(payment(), "order-1", "gold", 6.5);
    assertEquals(65, sdk.order.get("count"));
    agent.pay(payment(), "order-2", "gold", 2.3);
    assertEquals(23, sdk.order.get("count"));
  }
}
