/*
 * Stand-in for QuickSDK's pay result (see com.quicksdk.QuickSDK).
 */
package com.quicksdk.notifier;

public interface PayNotifier
{
  void onSuccess(String sdkOrderID, String cpOrderID, String extInfo);
  
  void onCancel(String cpOrderID);
  
  void onFailed(String cpOrderID, String errorMsg, String errorCode);
}
