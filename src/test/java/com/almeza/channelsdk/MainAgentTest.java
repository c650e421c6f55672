/*
 * Robolectric tests of MainAgent, the agent YswPlayerActivity creates, each driven through a game
 * activity launched by LaunchTest.startGame with storage granted, so the SDK is already
 * initialised when a test begins. Each test plays the service's part by calling the notifiers and
 * callbacks MainAgent handed to QuickSDK, then reads the results from three places: sdk.calls for
 * what reached the SDK, Log lines under tag Ysw for the agent's own log, and Log lines under tag
 * Unity for events sent to the game. After each test the ConfigHelper cache is reset through
 * reflection, so settings a test forced do not carry into the next.
 */
package com.almeza.channelsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.almeza.channel.ConfigHelper;
import com.almeza.unity.LaunchTest;
import com.almeza.unity.YswPlayerActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAgentTest
{
  /**
   * Role fields as the game sends them; payment() adds the product keys to the same object, and
   * the expected GameRoleInfo strings below show the mapping, e.g. ZoneID to serverID, RoleName to
   * gameRoleName, Diamond to gameBalance and GuildName to partyName.
   */
  private static final String ROLE = "{\"RoleID\":\"r1\",\"RoleName\":\"Hero\",\"RoleLevel\":\"12\",\"ZoneID\":\"z3\",\"ZoneName\":\"Zone 3\","
    + "\"GuildName\":\"Guild\",\"Diamond\":\"100\",\"VIP\":\"2\",\"CreateTime\":\"1700000000\"}";
  
  /**
   * One QuickSDK instance serves the whole run, so its call list and stored notifiers outlive each
   * test; setUp clears only the calls.
   */
  private final QuickSDK sdk = QuickSDK.getInstance();
  private ActivityController<YswPlayerActivity> controller;
  private YswPlayerActivity game;
  private MainAgent agent;
  
  private static String payment() throws Exception
  {
    return new JSONObject(ROLE).put("ProductName", "Gold").put("ProductDesc", "60 gold").put("Ratio", "10").toString();
  }
  
  @Before
  public void setUp()
  {
    // is_debug is static and one pay test sets it true; resetting it first keeps extra debug lines
    // out of the Ysw logs other tests compare.
    MainAgent.is_debug = false;
    controller = LaunchTest.startGame(true);
    game = controller.get();
    agent = (MainAgent)YswPlayerActivity.getAgent();
    // The launch itself records onCreate, init, onStart and onResume; clearing here leaves only
    // the calls made by the test's own steps.
    sdk.calls.clear();
  }
  
  @After
  public void tearDown() throws Exception
  {
    // Setting the cache back to null makes the next read load channel.properties again, undoing
    // any setConfig a test made.
    setConfig(null);
  }
  
  private static void setConfig(Properties config) throws Exception
  {
    // Reflection reaches the private static cache: a Properties here makes ConfigHelper skip the
    // file, null makes it load again.
    Field field = ConfigHelper.class.getDeclaredField("config");
    field.setAccessible(true);
    field.set(null, config);
  }
  
  private static List<String> logs(String tag)
  {
    List<String> messages = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }
  
  /** What reached the game. */
  private static List<String> events()
  {
    // Each message sent to the game is logged under the Unity tag as "ChannelAgent.Method:
    // message", the form login() builds.
    return logs("Unity");
  }
  
  private static UserInfo user(String uid)
  {
    UserInfo user = new UserInfo();
    user.setUID(uid);
    user.setUserName("player " + uid);
    user.setToken("token-" + uid);
    return user;
  }
  
  private static String login(String uid)
  {
    // The uid and token match what user(uid) sets; channel is written as the number 0, not a
    // string.
    return "ChannelAgent.OnLogin: {\"uid\":\"" + uid + "\",\"token\":\"token-" + uid + "\",\"channel\":0}";
  }
  
  /** The real-name answer with these fields, and what follows: a toast, a dialog's title or play. */
  private String realName(String fields) throws Exception
  {
    ShadowToast.reset();
    ShadowAlertDialog.reset();
    // Plays the SDK answering the real-name query that a login starts (callFunction 105), with the
    // given JSON fields.
    sdk.realNameCallBack.onSuccess(new JSONObject("{" + fields + "}"));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // A toast is reported ahead of any dialog; with neither shown, the agent let play go on.
    if (ShadowToast.shownToastCount() > 0) {
      return "toast";
    }
    return dialog == null ? "play" : shadowOf(dialog).getTitle().toString();
  }
  
  private static AlertDialog click(int button)
  {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(button).performClick();
    // Idling the main looper runs whatever the click posted, such as the dialog's dismissal,
    // before the caller checks.
    shadowOf(Looper.getMainLooper()).idle();
    return dialog;
  }
  
  @Test
  public void initSuccessIsLoggedAndFailureInitsAgainWithTheSameCodeAndKey()
  {
    agent.initialize();
    // Success only writes the success line under Ysw; nothing goes to the game.
    sdk.initNotifier.onSuccess();
    assertEquals(Arrays.asList("初始化成功"), logs("Ysw"));
    sdk.initNotifier.onFailed("down", "");
    // setUp cleared the launch's own init, so this single entry is the retry that failure started,
    // with the same product code and key.
    assertEquals(Arrays.asList("init YOUR_PRODUCT_CODE YOUR_PRODUCT_KEY"), sdk.calls);
  }
  
  @Test
  public void channelInfoComesFromTheShippedSettings()
  {
    // Both values come from the shipped channel.properties through ConfigHelper.
    assertEquals("quick", agent.getChannelID());
    assertEquals("http://127.0.0.1:8080/channel/init", agent.getInitUrl());
    assertEquals("", agent.getAgentID());
  }
  
  @Test
  public void debugLogIsTurnedOnByTheValueTrueAlone() throws Exception
  {
    // The shipped settings turn debug logging on, so this line is logged.
    agent.initialize();
    agent.logs("shown");
    // Only the exact value true turns it on: upper case, another word and a missing key each leave
    // the flag off, so no hidden line is logged.
    for (String value : new String[] { "TRUE", "yes", null })
    {
      // Reset each round, so a round can't pass on a true left from the one before.
      MainAgent.is_debug = false;
      Properties config = new Properties();
      if (value != null) {
        config.setProperty("channel_sdk_debug", value);
      }
      setConfig(config);
      agent.initialize();
      agent.logs("hidden " + value);
    }
    assertEquals(Arrays.asList("shown"), logs("Ysw"));
  }
  
  @Test
  public void loginOpensTheSdkLoginAndSuccessSendsTheUserToTheGame()
  {
    // The argument is not used; the call only opens the SDK login.
    agent.login("ignored");
    assertEquals(Arrays.asList("login"), sdk.calls);
    sdk.loginNotifier.onSuccess(user("u1"));
    assertEquals(Arrays.asList(login("u1")), events());
  }
  
  @Test
  public void loginWithoutUserSendsNothingAndCancelOrFailureOpensLoginAgain()
  {
    // A success without a user sends nothing and opens no login; cancel and failure each open
    // login again, hence one login entry, then two.
    sdk.loginNotifier.onSuccess(null);
    sdk.loginNotifier.onCancel();
    assertEquals(Arrays.asList("login"), sdk.calls);
    sdk.loginNotifier.onFailed("timeout", "");
    // The failure reason follows the colon in the toast text.
    assertEquals("登陆失败:timeout", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("login", "login"), sdk.calls);
    assertTrue(events().isEmpty());
  }
  
  @Test
  public void loginChecksRealNameAndAnUnverifiedMinorCannotPlay() throws Exception
  {
    sdk.loginNotifier.onSuccess(user("u1"));
    // A logged-in user starts the real-name query, function 105, which the run's Extend supports.
    assertTrue(sdk.calls.contains("callFunction 105"));
    sdk.realNameCallBack.onSuccess(new JSONObject("{\"uid\":\"u1\",\"other\":\"\",\"realName\":false,\"age\":12}"));
    // Unverified and 12: the agent shows the stopping toast and finishes the game activity.
    assertEquals("应国家要求，您不能继续游戏!", ShadowToast.getTextOfLatestToast());
    assertTrue(game.isFinishing());
  }
  
  @Test
  public void realNameAnswersStopPlayOnlyWhereTheRulesSay() throws Exception
  {
    sdk.loginNotifier.onSuccess(user("u1"));
    String id = "\"uid\":\"u1\",\"other\":\"\",";
    // Unverified at 18 plays on by itself (see below); it is resumeGame false that brings this
    // dialog, which can't be cancelled and whose confirm finishes the game.
    assertEquals("没有实名认证", realName(id + "\"realName\":false,\"age\":18,\"resumeGame\":false"));
    assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    assertFalse(game.isFinishing());
    click(AlertDialog.BUTTON_POSITIVE);
    assertTrue(game.isFinishing());
    
    // Without uid and other the answer is ignored, so even an unverified 12 plays on.
    assertEquals("play", realName("\"realName\":false,\"age\":12"));
    // The cases below: age 0 plays whether verified or not; unverified at 1 to 17 (a missing
    // realName counts as unverified) gets the stopping toast, while 18 plays; verified at 1 to 15
    // gets a dialog, while 16 plays.
    assertEquals("play", realName(id + "\"realName\":false,\"age\":0"));
    assertEquals("toast", realName(id + "\"age\":1"));
    assertEquals("toast", realName(id + "\"realName\":false,\"age\":17"));
    assertEquals("play", realName(id + "\"realName\":false,\"age\":18"));
    assertEquals("play", realName(id + "\"realName\":true,\"age\":0"));
    assertEquals("未成年", realName(id + "\"realName\":true,\"age\":1"));
    assertEquals("未成年", realName(id + "\"realName\":true,\"age\":15"));
    assertEquals("play", realName(id + "\"realName\":true,\"age\":16"));
  }
  
  @Test
  public void logoutTellsTheGameAndOpensLoginAgain()
  {
    // Logout reaches the SDK, sends OnLogout with an empty message, then opens login at once.
    agent.logout("");
    assertEquals(Arrays.asList("logout", "login"), sdk.calls);
    assertEquals(Arrays.asList("ChannelAgent.OnLogout: "), events());
  }
  
  @Test
  public void switchAccountSendsLogoutThenTheNewLogin()
  {
    // The game sees a switch as a logout followed by the new user's login.
    sdk.switchAccountNotifier.onSuccess(user("u2"));
    assertEquals(Arrays.asList("ChannelAgent.OnLogout: ", login("u2")), events());
  }
  
  @Test
  public void payHandsTheSdkAnOrderAndRoleAndTheUnpaidAnswerIsOnlyLogged() throws Exception
  {
    // Debug on so the agent logs the unpaid answer, which is the second Ysw line.
    MainAgent.is_debug = true;
    agent.pay(payment(), "order-1", "gold", 6.0);
    // 6.0 becomes count 60, ten times the amount with Ratio 10 here; the order ID doubles as
    // extrasParams, and goodsDesc is built from ProductName, not ProductDesc.
    assertEquals("{cpOrderID=order-1, goodsName=Gold, count=60, amount=6.0, goodsID=gold, extrasParams=order-1, goodsDesc=购买Gold}", sdk.order.toString());
    assertEquals("{serverID=z3, serverName=Zone 3, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=12, vipLevel=2, gameBalance=100, partyName=Guild, roleCreateTime=1700000000}", sdk.role.toString());
    // The run's Payment answers unpaid through onFailed; the agent only logs it and sends the game
    // nothing.
    assertTrue(logs("Ysw").get(1).startsWith("支付失败:pay failed,cpOrderID:order-1"));
    assertTrue(events().isEmpty());
  }
  
  @Test
  public void payWithAMissingKeyOrAWordyRatioStartsNoPayment() throws Exception
  {
    JSONObject missing = new JSONObject(payment());
    // ProductDesc is not used in the order, yet leaving it out stops the payment, as does a Ratio
    // that is not a number.
    missing.remove("ProductDesc");
    agent.pay(missing.toString(), "order-1", "gold", 6.0);
    agent.pay(new JSONObject(payment()).put("Ratio", "ten").toString(), "order-2", "gold", 6.0);
    assertTrue(sdk.calls.isEmpty());
  }
  
  @Test
  public void roleReportsHandTheSdkARoleForCreateLoginAndLevelUpOnly()
  {
    agent.reportCreateRole(ROLE);
    // Create fills more fields than pay: guild and profession fields empty, gameRolePower equal to
    // the role level 12, and friendlist a fixed text.
    assertEquals("{serverID=z3, serverName=Zone 3, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=12, vipLevel=2, gameBalance=100, partyName=Guild, "
      + "roleCreateTime=1700000000, partyId=, gameRoleGender=, gameRolePower=12, partyRoleId=, partyRoleName=, professionId=, profession=, friendlist=无}", sdk.role.toString());
    agent.reportLoginRole(ROLE);
    agent.reportLevelUp(ROLE);
    agent.reportEnterZone(ROLE);
    agent.reportLogoutRole(ROLE);
    // Create hands the role over with true, login and level up with false; entering a zone and
    // logging out reach the SDK not at all.
    assertEquals(Arrays.asList("setGameRoleInfo true", "setGameRoleInfo false", "setGameRoleInfo false"), sdk.calls);
  }
  
  @Test
  public void microphoneQueryAnswersTrueWhenGrantedElseRequestsItAndAnswersTheUsersChoice()
  {
    // Empty tag and key common|5 is the microphone query; without the permission the agent asks
    // for RECORD_AUDIO with code 13501 and answers nothing yet.
    agent.commonUToS("", "common|5", "");
    PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
    assertEquals(13501, request.requestCode);
    assertArrayEquals(new String[] { "android.permission.RECORD_AUDIO" }, request.requestedPermissions);
    assertTrue(events().isEmpty());
    // Each result for 13501 answers once, denied as "false" and granted as "true", in arrival
    // order, and none of it reaches the SDK.
    game.onRequestPermissionsResult(13501, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
    game.onRequestPermissionsResult(13501, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
    assertTrue(sdk.calls.isEmpty());
    
    shadowOf(game.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
    // Once granted, the query answers "true" at once without asking again.
    agent.commonUToS("", "common|5", "");
    String answer = "ChannelAgent.OnCommon: {\"key\":\"common|5\",\"value\":";
    assertEquals(Arrays.asList(answer + "\"false\"}", answer + "\"true\"}", answer + "\"true\"}"), events());
  }
  
  @Test
  public void otherCommonKeysDoNothing()
  {
    // A non-empty tag, or another key such as common|4 or common|50, neither asks nor answers.
    agent.commonUToS("common|5", "common|4", "");
    agent.commonUToS("", "common|50", "");
    assertNull(shadowOf(game).getLastRequestedPermission());
    assertTrue(events().isEmpty());
  }
  
  @Test
  public void backAsksBeforeExitAndOnlyConfirmCallsSdkExit()
  {
    game.onBackPressed();
    // Back shows the agent's own exit dialog; cancelling closes it and nothing reaches the SDK.
    assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    assertFalse(click(AlertDialog.BUTTON_NEGATIVE).isShowing());
    assertTrue(sdk.calls.isEmpty());
    
    // onExit opens the same dialog, and only its confirm button calls SDK exit.
    agent.onExit();
    click(AlertDialog.BUTTON_POSITIVE);
    assertEquals(Arrays.asList("exit"), sdk.calls);
  }
  
  @Test
  public void everyActivityCallbackReachesTheSdk()
  {
    // Each lifecycle step reaches the SDK in the activity's order; restart alone brings onRestart,
    // onStart and onResume in turn.
    controller.pause().stop().restart().resume().newIntent(new Intent());
    // The request code is passed on, recorded as onActivityResult 7.
    shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, null);
    controller.pause().stop().destroy();
    assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult 7", "onPause", "onStop", "onDestroy"), sdk.calls);
  }
  
  @Test
  public void overlayScreenOpensWithCode100WhileNotAllowedAndItsResultChecksAgain()
  {
    // At startup, with drawing over other apps not allowed, the agent opened the overlay settings
    // screen for its own package with request code 100.
    IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.intent.getAction());
    assertEquals("package:com.quick.mxy.game", screen.intent.getDataString());
    assertEquals(100, screen.requestCode);
    
    ShadowSettings.setCanDrawOverlays(true);
    // The result reaches the SDK first; once overlays are allowed the screen is not opened again.
    shadowOf(game).receiveResult(screen.intent, Activity.RESULT_OK, null);
    assertEquals("onActivityResult 100", sdk.calls.get(0));
    assertNull(shadowOf(game).getNextStartedActivityForResult());
    
    ShadowSettings.setCanDrawOverlays(false);
    // Still not allowed, so the result opens the screen again with code 100.
    shadowOf(game).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
    assertEquals(100, shadowOf(game).getNextStartedActivityForResult().requestCode);
  }
  
  @Test
  public void payCountsTheAmountTimesTen() throws Exception
  {
    agent.pay(payment(), "order-1", "gold", 6.5);
    // The count is the amount times ten: 6.5 gives 65 and 2.3 gives 23, kept as an Integer, since
    // the boxed 65 must equal it.
    assertEquals(65, sdk.order.get("count"));
    agent.pay(payment(), "order-2", "gold", 2.3);
    assertEquals(23, sdk.order.get("count"));
  }
}
