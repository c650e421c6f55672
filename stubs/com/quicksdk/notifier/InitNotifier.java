/*
 * Stand-in for QuickSDK's init result (see com.quicksdk.QuickSDK).
 */
package com.quicksdk.notifier;

public interface InitNotifier
{
  void onSuccess();
  
  void onFailed(String message, String trace);
}
