/*
 * Stand-in for QuickSDK's exit result (see com.quicksdk.QuickSDK).
 */
package com.quicksdk.notifier;

public interface ExitNotifier
{
  void onSuccess();
  
  void onFailed(String message, String trace);
}
