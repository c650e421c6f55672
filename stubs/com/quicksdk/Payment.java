/*
 * Stand-in for QuickSDK's Payment (see QuickSDK): there is no billing here, so it keeps the order
 * and role and answers unpaid through the pay notifier's onFailed.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment
{
  private static final Payment instance = new Payment();
  
  public static Payment getInstance()
  {
    return instance;
  }
  
  public void pay(Activity activity, OrderInfo order, GameRoleInfo role)
  {
    QuickSDK sdk = QuickSDK.getInstance();
    sdk.record("pay " + order);
    sdk.order = order;
    sdk.role = role;
    sdk.payNotifier.onFailed((String)order.get("cpOrderID"), "unpaid: no billing service here", "-1");
  }
}
