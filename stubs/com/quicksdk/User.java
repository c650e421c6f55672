/*
 * Stand-in for QuickSDK's User (see QuickSDK). Login is answered by the run through the stored
 * login notifier; logout succeeds at once; a role report is kept.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User
{
  private static final User instance = new User();
  
  public static User getInstance()
  {
    return instance;
  }
  
  public void login(Activity activity)
  {
    QuickSDK.getInstance().record("login");
  }
  
  public void logout(Activity activity)
  {
    QuickSDK.getInstance().record("logout");
    QuickSDK.getInstance().logoutNotifier.onSuccess();
  }
  
  public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole)
  {
    QuickSDK.getInstance().record("setGameRoleInfo " + isCreateRole);
    QuickSDK.getInstance().role = role;
  }
}
