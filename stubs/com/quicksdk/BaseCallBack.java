/*
 * Stand-in for QuickSDK's callback of an Extend function (see QuickSDK).
 */
package com.quicksdk;

public interface BaseCallBack
{
  void onSuccess(Object... args);
  
  void onFailed(Object... args);
}
