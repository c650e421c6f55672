/*
 * Stand-in for QuickSDK, a sign-in and billing service that can't be reached here, with only the
 * members the channel layer calls. It keeps the notifiers it is given and what it was last handed
 * (role, order, real-name callback, and every call made to the stand-ins, in order), so a run can
 * answer as the service would and see what reached it.
 */
package com.quicksdk;

import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.ArrayList;
import java.util.List;

public class QuickSDK
{
  private static final QuickSDK instance = new QuickSDK();
  
  public final List<String> calls = new ArrayList<String>();
  public InitNotifier initNotifier;
  public LoginNotifier loginNotifier;
  public LogoutNotifier logoutNotifier;
  public SwitchAccountNotifier switchAccountNotifier;
  public PayNotifier payNotifier;
  public ExitNotifier exitNotifier;
  public GameRoleInfo role;
  public OrderInfo order;
  public BaseCallBack realNameCallBack;
  public boolean landScape;
  
  public static QuickSDK getInstance()
  {
    return instance;
  }
  
  void record(String call)
  {
    Log.i("QuickSDK", call);
    calls.add(call);
  }
  
  /**
   * No dialog of its own: the game asks before exit.
   */
  public boolean isShowExitDialog()
  {
    return false;
  }
  
  public void setIsLandScape(boolean landScape)
  {
    this.landScape = landScape;
  }
  
  public QuickSDK setInitNotifier(InitNotifier notifier)
  {
    initNotifier = notifier;
    return this;
  }
  
  public QuickSDK setLoginNotifier(LoginNotifier notifier)
  {
    loginNotifier = notifier;
    return this;
  }
  
  public QuickSDK setLogoutNotifier(LogoutNotifier notifier)
  {
    logoutNotifier = notifier;
    return this;
  }
  
  public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier)
  {
    switchAccountNotifier = notifier;
    return this;
  }
  
  public QuickSDK setPayNotifier(PayNotifier notifier)
  {
    payNotifier = notifier;
    return this;
  }
  
  public QuickSDK setExitNotifier(ExitNotifier notifier)
  {
    exitNotifier = notifier;
    return this;
  }
}
