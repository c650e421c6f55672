/*
 * Stand-in for QuickSDK's logout result (see com.quicksdk.QuickSDK).
 */
package com.quicksdk.notifier;

public interface LogoutNotifier
{
  void onSuccess();
  
  void onFailed(String message, String trace);
}
