/*
 * Stand-in for QuickSDK's login result (see com.quicksdk.QuickSDK).
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier
{
  void onSuccess(UserInfo userInfo);
  
  void onCancel();
  
  void onFailed(String message, String trace);
}
