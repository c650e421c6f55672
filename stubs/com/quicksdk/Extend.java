/*
 * Stand-in for QuickSDK's Extend (see QuickSDK). It supports function 105, the real-name query,
 * and keeps its callback for the run to answer. It has no channel of its own: type 0.
 */
package com.quicksdk;

import android.app.Activity;

public class Extend
{
  private static final Extend instance = new Extend();
  
  public static Extend getInstance()
  {
    return instance;
  }
  
  public int getChannelType()
  {
    return 0;
  }
  
  public boolean isFunctionSupported(int function)
  {
    return function == 105;
  }
  
  public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack)
  {
    QuickSDK.getInstance().record("callFunction " + function);
    QuickSDK.getInstance().realNameCallBack = callBack;
  }
}
