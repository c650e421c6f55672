/*
 * Bridges the game's channel layer to the QuickSDK. Calls from the ChannelAgent base (login,
 * logout, pay, role reports, exit and lifecycle) are posted to the UI thread of ActivityManager's
 * current activity and forwarded to QuickSDK singletons. SDK results come back through the
 * notifiers registered in initQkNotifiers and are passed up to the game as login, logout and
 * common events. onCreate must run first: it registers the notifiers and then calls init when
 * storage is granted, else requests storage and phone-state permissions and does so in
 * onRequestPermissionsResult once they are answered. Player data arrives as JSON strings whose
 * keys are copied into GameRoleInfo and OrderInfo objects.
 */
package com.almeza.channelsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channel.ConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAgent
  extends ChannelAgent
{
  private SharedPreferences mSharedPreferences;
  /**
   * Passed unchanged to Sdk init from onCreate and onRequestPermissionsResult, and again whenever
   * init fails.
   */
  private String productCode = "YOUR_PRODUCT_CODE";
  private String productKey = "YOUR_PRODUCT_KEY";
  
  /**
   * Always returns an empty agent ID.
   */
  public String getAgentID()
  {
    return "";
  }
  
  public String getChannelID()
  {
    return ConfigHelper.getChannelID();
  }
  
  public String getInitUrl()
  {
    return ConfigHelper.getChannelInitUrl();
  }
  
  /**
   * Static flag shared by all instances; initialize can only switch it on, and logs writes nothing
   * until it does.
   */
  public static Boolean is_debug = false;
  
  /**
   * Debug-only logging: the message goes to the error log under tag Ysw when is_debug is true and
   * is dropped otherwise.
   */
  public void logs(String message)
  {
    if (is_debug) {
      Log.e("Ysw", message);
    }
  }
  
  public void initialize()
  {
    // Only the exact string true enables debug output; any other config value leaves the flag as
    // it was.
    if (ConfigHelper.getConfig("channel_sdk_debug").equals("true")) {
      is_debug = true;
    }
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run() {}
    });
  }
  
  /**
   * The data argument is ignored; every login goes through sdklogin.
   */
  public void login(String data)
  {
    Log.e("Tag", "+++++ login ");
    sdklogin();
  }
  
  /**
   * Opens the SDK login on the UI thread. The login and logout notifiers also call it after a
   * cancel, failure or logout, so the login screen keeps coming back until a login succeeds.
   */
  public void sdklogin()
  {
    Log.e("Tag", "+++++ sdklogin ");
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        User.getInstance().login(ActivityManager.getActivity());
      }
    });
  }
  
  public void logout(String data)
  {
    Log.e("Tag", "+++++ logout ");
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        User.getInstance().logout(ActivityManager.getActivity());
      }
    });
  }
  
  /**
   * Builds the role and order objects from the userInfo JSON on the UI thread and starts SDK
   * payment; amount is passed through as the order amount.
   */
  public void pay(final String userInfo, final String orderID, final String productID, final double amount)
  {
    logs("YswPay: " + userInfo);
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          // Each getString below throws JSONException when its key is missing, so a payload
          // lacking any key, including the unused ProductDesc, ends in the catch block and no
          // payment starts; a non-numeric Ratio fails the same way through NumberFormatException.
          JSONObject info = new JSONObject(userInfo);
          String productName = info.getString("ProductName");
          Log.e("Tag", "ProductName:" + productName);
          Log.e("Tag", "productID:" + productID);
          info.getString("ProductDesc");
          String roleID = info.getString("RoleID");
          String roleName = info.getString("RoleName");
          int ratio = Integer.parseInt(info.getString("Ratio"));
          String roleLevel = info.getString("RoleLevel");
          String zoneID = info.getString("ZoneID");
          String zoneName = info.getString("ZoneName");
          // The GuildName value is used as the party name.
          String guildName = info.getString("GuildName");
          String diamond = info.getString("Diamond");
          String vip = info.getString("VIP");
          String createTime = info.getString("CreateTime");
          
          GameRoleInfo gameRoleInfo = new GameRoleInfo();
          gameRoleInfo.setServerID(zoneID);
          gameRoleInfo.setServerName(zoneName);
          gameRoleInfo.setGameRoleName(roleName);
          gameRoleInfo.setGameRoleID(roleID);
          gameRoleInfo.setGameUserLevel(roleLevel);
          
          gameRoleInfo.setVipLevel(vip);
          gameRoleInfo.setGameBalance(diamond);
          
          gameRoleInfo.setPartyName(guildName);
          
          gameRoleInfo.setRoleCreateTime(createTime);
          
          OrderInfo orderInfo = new OrderInfo();
          orderInfo.setCpOrderID(orderID);
          orderInfo.setGoodsName(productName);
          // The count is the amount times the ratio, rounded: amount 6.5 at ratio 10 gives 65.
          orderInfo.setCount((int)Math.round(amount * ratio));
          orderInfo.setAmount(amount);
          orderInfo.setGoodsID(productID);
          // The game order ID doubles as the extras parameter.
          orderInfo.setExtrasParams(orderID);
          orderInfo.setGoodsDesc("购买" + productName);
          
          Payment.getInstance().pay(ActivityManager.getActivity(), orderInfo, gameRoleInfo);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Handles only the key common|5, a microphone permission query; other keys and the tag are
   * ignored, and a null key throws.
   */
  public void commonUToS(String tag, String key, String value)
  {
    if (key.equals("common|5"))
    {
      logs("common|5 : ");
      try
      {
        // A result other than PERMISSION_GRANTED means the permission is missing. In that case
        // it is requested with code 13501 and onRequestPermissionsResult sends the answer. When it
        // is already granted, the game gets common|5 with value true.
        if (ContextCompat.checkSelfPermission(ActivityManager.getActivity(), "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(ActivityManager.getActivity(), new String[] { "android.permission.RECORD_AUDIO" }, 13501);
        } else {
          Log.e("Tag", "triggerCommonEvent key:common|5 value:true");
          triggerCommonEvent("common|5", "true");
        }
      }
      catch (Exception e)
      {
        // If the check or the request throws, the game is told common|5 is false.
        Log.e("Tag", "checkSelfPermission Exception:" + e.toString());
        triggerCommonEvent("common|5", "false");
      }
    }
  }
  
  public void onExit()
  {
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        // When QuickSDK reports that it shows its own exit dialog, exit is called directly.
        // Otherwise a local confirm dialog asks first: only its confirm button calls exit, and the
        // cancel button just closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog())
        {
          Sdk.getInstance().exit(ActivityManager.getActivity());
        }
        else
        {
          new AlertDialog.Builder(ActivityManager.getActivity())
          
            .setTitle("退出")
            .setMessage("是否退出游戏?")
            .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                Sdk.getInstance().exit(ActivityManager.getActivity());
              }
            })
            .setNegativeButton("取消", null)
            .show();
        }
      }
    });
  }
  
  public void extrascallback(String name, String data) {}
  
  /**
   * Only logged; entering a zone sends nothing to the SDK, and neither does reportLogoutRole. Null
   * data throws on toString.
   */
  public void reportEnterZone(String data)
  {
    logs("reportEnterZone : " + data.toString());
  }
  
  /**
   * Each report method tags its call with a type: 0 here, 1 for role login and 2 for level-up.
   */
  public void reportCreateRole(String data)
  {
    logs("reportCreateRole : " + data.toString());
    submitExtraData(0, data);
  }
  
  public void reportLoginRole(String data)
  {
    logs("reportLoginRole : " + data.toString());
    submitExtraData(1, data);
  }
  
  public void reportLogoutRole(String data)
  {
    logs("reportLogoutRole : " + data.toString());
  }
  
  public void reportLevelUp(String data)
  {
    logs("reportLevelUp : " + data.toString());
    submitExtraData(2, data);
  }
  
  /**
   * Parses the role JSON from the report methods into a GameRoleInfo on the UI thread and hands it
   * to User.setGameRoleInfo. A missing key throws JSONException, which is only printed, so nothing
   * is reported for that call.
   */
  private void submitExtraData(final int type, final String userInfo)
  {
    logs("type : " + type + " userInfo : " + userInfo);
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          JSONObject userExtraData = new JSONObject(userInfo);
          
          String roleID = userExtraData.getString("RoleID");
          String roleLevel = userExtraData.getString("RoleLevel");
          String roleName = userExtraData.getString("RoleName");
          String zoneID = userExtraData.getString("ZoneID");
          String zoneName = userExtraData.getString("ZoneName");
          String guildName = userExtraData.getString("GuildName");
          String createTime = userExtraData.getString("CreateTime");
          String diamond = userExtraData.getString("Diamond");
          String vip = userExtraData.getString("VIP");
          
          GameRoleInfo gameRoleInfo = new GameRoleInfo();
          gameRoleInfo.setServerID(zoneID);
          gameRoleInfo.setServerName(zoneName);
          gameRoleInfo.setGameRoleName(roleName);
          gameRoleInfo.setGameRoleID(roleID);
          gameRoleInfo.setGameUserLevel(roleLevel);
          
          gameRoleInfo.setVipLevel(vip);
          gameRoleInfo.setGameBalance(diamond);
          
          gameRoleInfo.setGameUserLevel(roleLevel);
          gameRoleInfo.setPartyName(guildName);
          
          gameRoleInfo.setRoleCreateTime(createTime);
          
          // Fields with no source in the payload are sent as empty strings, and the power field
          // reuses the role level.
          gameRoleInfo.setPartyId("");
          
          gameRoleInfo.setGameRoleGender("");
          
          gameRoleInfo.setGameRolePower(roleLevel);
          
          gameRoleInfo.setPartyRoleId("");
          
          gameRoleInfo.setPartyRoleName("");
          
          gameRoleInfo.setProfessionId("");
          
          gameRoleInfo.setProfession("");
          
          gameRoleInfo.setFriendlist("无");
          // Only type 0, role creation, passes true as the third setGameRoleInfo argument; types 1
          // and 2 pass false.
          if (type == 0) {
            User.getInstance().setGameRoleInfo(ActivityManager.getActivity(), gameRoleInfo, true);
          } else {
            User.getInstance().setGameRoleInfo(ActivityManager.getActivity(), gameRoleInfo, false);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Runs after each successful login: asks the SDK for the player's real-name status and closes
   * the activity when the returned status and age forbid play.
   */
  private void verifyRealName()
  {
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        // Extend function 105: real-name verification query
        boolean realNameSupported = Extend.getInstance().isFunctionSupported(105);
        Log.d("json", "==========superRealName:" + realNameSupported);
        if (realNameSupported) {
          Extend.getInstance().callFunctionWithParamsCallBack(ActivityManager.getActivity(), 105, new BaseCallBack()
          {
            public void onSuccess(Object... args)
            {
              // Empty or missing results, and onFailed, leave play unaffected.
              if ((args != null) && (args.length > 0)) {
                try
                {
                  JSONObject json = (JSONObject)args[0];
                  Log.d("json", "==========" + json.toString());
                  
                  // uid and other are read only to require them: if either key is missing, the
                  // JSONException is swallowed below and no check is applied.
                  json.getString("uid");
                  
                  // A missing realName key counts as unverified, and a missing resumeGame key
                  // counts as resuming play.
                  boolean realName = false;
                  if (json.has("realName")) {
                    realName = json.getBoolean("realName");
                  }
                  json.getString("other");
                  if (!realName)
                  {
                    boolean resumeGame = true;
                    if (json.has("resumeGame")) {
                      resumeGame = json.getBoolean("resumeGame");
                    }
                    if (json.has("age"))
                    {
                      int age = json.getInt("age");
                      // Unverified players aged 1 to 17 get a short toast and the activity closes
                      // at once; an age of 0 or below skips this check.
                      if ((age > 0) && (age < 18))
                      {
                        Toast.makeText(ActivityManager.getActivity(), "应国家要求，您不能继续游戏!", Toast.LENGTH_SHORT).show();
                        ActivityManager.getActivity().finish();
                        return;
                      }
                    }
                    // An unverified player who is not underage continues unless resumeGame is
                    // false. In that case a dialog that can't be cancelled closes the activity on
                    // confirm.
                    if (!resumeGame) {
                      new AlertDialog.Builder(ActivityManager.getActivity())
                        .setTitle("没有实名认证")
                        .setMessage("应国家要求，请在实名认证后继续游戏!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int which)
                          {
                            ActivityManager.getActivity().finish();
                          }
                        }).setCancelable(false).show();
                    }
                  }
                  else
                  {
                    Log.d("json", "==========" + json.toString());
                    if (json.has("age"))
                    {
                      int age = json.getInt("age");
                      // Verified players aged 1 to 15 get the same blocking dialog; for example,
                      // age 15 closes the game, while age 16 or 0 continues.
                      if ((age > 0) && (age < 16))
                      {
                        new AlertDialog.Builder(ActivityManager.getActivity())
                          .setTitle("未成年")
                          .setMessage("应国家要求，您不能继续游戏!")
                          .setPositiveButton("确定", new DialogInterface.OnClickListener()
                          {
                            public void onClick(DialogInterface dialog, int which)
                            {
                              ActivityManager.getActivity().finish();
                            }
                          }).setCancelable(false).show();
                      }
                    }
                  }
                }
                catch (JSONException e) {}
              }
            }
            
            public void onFailed(Object... args) {}
          });
        }
      }
    });
  }
  
  /**
   * Forwards creation to the SDK and fixes landscape. It then checks only WRITE_EXTERNAL_STORAGE,
   * but requests both phone-state and storage when that one is missing, and leaves init to
   * onRequestPermissionsResult.
   */
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    Sdk.getInstance().onCreate(ActivityManager.getActivity());
    QuickSDK.getInstance().setIsLandScape(true);
    ActivityManager.getActivity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        try
        {
          if (ContextCompat.checkSelfPermission(ActivityManager.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActivityManager.getActivity(), new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
          } else {
            // Notifiers are always set before init, here and in onRequestPermissionsResult; keep
            // that order.
            MainAgent.this.initQkNotifiers();
            Sdk.getInstance().init(ActivityManager.getActivity(), MainAgent.this.productCode, MainAgent.this.productKey);
            MainAgent.this.Set_Alert_Window();
          }
        }
        catch (Exception ex)
        {
          // If the check throws, the same permission request is made and init waits for its
          // result.
          ActivityCompat.requestPermissions(ActivityManager.getActivity(), new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
        }
      }
    });
  }
  
  /**
   * When the app may not draw over other apps, opens the system screen that grants it, with
   * request code 100; onActivityResult checks again when that screen returns.
   */
  private void Set_Alert_Window()
  {
    if (!Settings.canDrawOverlays(ActivityManager.getActivity()))
    {
      Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ActivityManager.getActivity().getPackageName()));
      ActivityManager.getActivity().startActivityForResult(intent, 100);
    }
  }
  
  /**
   * The microphone request from commonUToS (code 13501) answers the game with common|5, true when
   * granted. Any other result, such as onCreate's request, sets up the SDK whatever was granted.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == 13501)
    {
      triggerCommonEvent("common|5", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
    }
    else
    {
      Log.e("PermissionsResult", "xx");
      initQkNotifiers();
      Sdk.getInstance().init(ActivityManager.getActivity(), productCode, productKey);
    }
  }
  
  /**
   * Registers one notifier per SDK event through chained setters on the QuickSDK singleton; these
   * are the only paths by which SDK results reach the game.
   */
  private void initQkNotifiers()
  {
    QuickSDK.getInstance().setInitNotifier(new InitNotifier()
      {
        public void onSuccess()
        {
          MainAgent.this.logs("初始化成功");
        }
        
        // An init failure retries init with the same code and key, with no limit on attempts.
        public void onFailed(String message, String trace)
        {
          MainAgent.this.logs("初始化失败:" + message);
          Sdk.getInstance().init(ActivityManager.getActivity(), MainAgent.this.productCode, MainAgent.this.productKey);
        }
      })
      .setLoginNotifier(new LoginNotifier()
      {
        public void onSuccess(UserInfo userInfo)
        {
          // A null userInfo is ignored and no login event is sent.
          if (userInfo != null)
          {
            MainAgent.this.logs("登陆成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
            try
            {
              // The game receives uid, token and channel type as a JSON string, after the
              // real-name check has been started.
              JSONObject json = new JSONObject();
              json.put("uid", userInfo.getUID());
              json.put("token", userInfo.getToken());
              json.put("channel", Extend.getInstance().getChannelType());
              
              MainAgent.this.verifyRealName();
              
              MainAgent.this.triggerLoginEvent(json.toString());
              MainAgent.this.logs("SDK Login 成功：" + userInfo.getUID());
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
        }
        
        public void onCancel()
        {
          MainAgent.this.logs("取消登陆");
          MainAgent.this.sdklogin();
        }
        
        public void onFailed(String message, String trace)
        {
          MainAgent.this.logs("登陆失败:" + message);
          Toast.makeText(ActivityManager.getActivity(), "登陆失败:" + message, Toast.LENGTH_SHORT).show();
          MainAgent.this.sdklogin();
        }
      })
      .setLogoutNotifier(new LogoutNotifier()
      {
        // After logout the game is told, and the login screen is opened again.
        public void onSuccess()
        {
          MainAgent.this.logs("注销成功");
          MainAgent.this.triggerLogoutEvent();
          MainAgent.this.sdklogin();
        }
        
        public void onFailed(String message, String trace)
        {
          MainAgent.this.logs("注销失败:" + message);
        }
      })
      .setSwitchAccountNotifier(new SwitchAccountNotifier()
      {
        public void onSuccess(UserInfo userInfo)
        {
          if (userInfo != null)
          {
            MainAgent.this.logs("切换账号成功\n\rUserID:  " + userInfo.getUID() + "\n\rUserName:  " + userInfo.getUserName());
            
            // An account switch reaches the game as a logout followed by a login carrying the new
            // user's uid, token and channel.
            MainAgent.this.triggerLogoutEvent();
            try
            {
              JSONObject json = new JSONObject();
              json.put("uid", userInfo.getUID());
              json.put("token", userInfo.getToken());
              json.put("channel", Extend.getInstance().getChannelType());
              
              MainAgent.this.triggerLoginEvent(json.toString());
              MainAgent.this.logs("SDK SwitchAccount Login 成功：" + userInfo.getUID());
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
        }
        
        public void onFailed(String message, String trace)
        {
          MainAgent.this.logs("切换账号失败:" + message);
        }
        
        public void onCancel()
        {
          MainAgent.this.logs("取消切换账号");
        }
      })
      .setPayNotifier(new PayNotifier()
      {
        // Pay results are only logged; the game gets no event from them.
        public void onSuccess(String sdkOrderID, String cpOrderID, String extInfo)
        {
          MainAgent.this.logs("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
        }
        
        public void onCancel(String cpOrderID)
        {
          MainAgent.this.logs("支付取消，cpOrderID:" + cpOrderID);
        }
        
        public void onFailed(String cpOrderID, String errorMsg, String errorCode)
        {
          MainAgent.this.logs("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + errorMsg);
        }
      })
      .setExitNotifier(new ExitNotifier()
      {
        // A successful SDK exit sends a logout event, then ends the process with System.exit(0).
        public void onSuccess()
        {
          MainAgent.this.triggerLogoutEvent();
          System.exit(0);
        }
        
        public void onFailed(String message, String trace)
        {
          MainAgent.this.logs("退出失败：" + message);
        }
      });
  }
  
  /**
   * The back key goes through the same exit flow.
   */
  public void onBackPressed()
  {
    onExit();
  }
  
  /**
   * Each lifecycle method calls the base class first, then forwards the same callback to Sdk with
   * the current activity.
   */
  public void onResume()
  {
    super.onResume();
    Sdk.getInstance().onResume(ActivityManager.getActivity());
  }
  
  public void onPause()
  {
    super.onPause();
    Sdk.getInstance().onPause(ActivityManager.getActivity());
  }
  
  public void onStop()
  {
    super.onStop();
    Sdk.getInstance().onStop(ActivityManager.getActivity());
  }
  
  public void onStart()
  {
    super.onStart();
    Sdk.getInstance().onStart(ActivityManager.getActivity());
  }
  
  public void onRestart()
  {
    super.onRestart();
    Sdk.getInstance().onRestart(ActivityManager.getActivity());
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    Sdk.getInstance().onDestroy(ActivityManager.getActivity());
  }
  
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Sdk.getInstance().onNewIntent(intent);
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    Sdk.getInstance().onActivityResult(ActivityManager.getActivity(), requestCode, resultCode, data);
    // Results go to the SDK first; request code 100 additionally calls Set_Alert_Window.
    if (requestCode == 100)
    {
      Log.e("Unity", "Set_Alert_Window Callback");
      Set_Alert_Window();
    }
  }
}
