/*
 * The game's part, for the README's start command (not in the default test run): it launches the
 * app, follows the splash to the game's activity and calls the agent as the game would, printing
 * each event that reaches the game and each call that reaches the SDK stand-in.
 */
package com.almeza.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.almeza.channel.ChannelAgent;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric runs it like a test, but it asserts nothing; its output is the printed trace.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
  private final QuickSDK sdk = QuickSDK.getInstance();
  /**
   * How many Unity log lines and SDK calls have been printed so far; show() prints only those that
   * came after, so each step lists just its own effects.
   */
  private int eventsShown;
  private int callsShown;
  
  private void show(String step)
  {
    System.out.println("== " + step);
    List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Unity");
    // ShadowLog keeps every line of the run, so counting on from eventsShown skips the lines
    // already printed.
    for (; eventsShown < events.size(); eventsShown++) {
      System.out.println("   game <- " + events.get(eventsShown).msg);
    }
    for (; callsShown < sdk.calls.size(); callsShown++) {
      System.out.println("   SDK  <- " + sdk.calls.get(callsShown));
    }
  }
  
  @Test
  public void play() throws Exception
  {
    YswPlayerActivity game = LaunchTest.startGame(true).get();
    // startGame cleared the SDK calls before launch, so this step lists onCreate, init, onStart
    // and onResume.
    show("launcher, splash, then " + game.getLocalClassName() + " (storage granted)");
    ChannelAgent agent = YswPlayerActivity.getAgent();
    agent.initialize();
    show("initialize; channel " + agent.getChannelID() + ", init url " + agent.getInitUrl());
    
    agent.login("");
    UserInfo user = new UserInfo();
    user.setUID("10001");
    user.setUserName("player");
    user.setToken("token-10001");
    // Plays the SDK's side: the game then receives OnLogin for 10001, and the real-name query
    // shows as callFunction 105.
    sdk.loginNotifier.onSuccess(user);
    show("login, answered by the SDK with user 10001");
    
    JSONObject role = new JSONObject("{\"RoleID\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"12\",\"ZoneID\":\"z3\",\"ZoneName\":\"Zone 3\","
      + "\"GuildName\":\"Guild\",\"Diamond\":\"100\",\"VIP\":\"2\",\"CreateTime\":\"1700000000\"}");
    agent.reportCreateRole(role.toString());
    show("reportCreateRole; the SDK holds the role " + sdk.role);
    role.put("ProductName", "Gold").put("ProductDesc", "65 gold").put("Ratio", "10");
    // The run's Payment answers unpaid, so this step prints the pay call with count 65 and no game
    // event.
    agent.pay(role.toString(), "order-1", "gold", 6.5);
    show("pay 6.5, answered unpaid by the SDK stand-in");
    
    agent.commonUToS("", "common|5", "");
    String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
    show("microphone query; permission asked for: " + asked[0]);
    shadowOf(game.getApplication()).grantPermissions(asked);
    // 13501 is the code the agent asked with; granting it on the application first means later
    // checks see the permission too, and the game receives "true".
    game.onRequestPermissionsResult(13501, asked, new int[] { PackageManager.PERMISSION_GRANTED });
    show("the user grants it");
    
    game.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    show("back; dialog \"" + shadowOf(dialog).getTitle() + "\" showing: " + dialog.isShowing());
    // Cancel closes the dialog, so the last step prints false and no exit reaches the SDK.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    show("cancel; dialog showing: " + dialog.isShowing());
  }
}
