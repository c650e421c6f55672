/*
 * Stand-in for QuickSDK's Sdk (see QuickSDK): records each call. Init succeeds at once; exit is
 * answered by the run through the stored exit notifier.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Each method only records its call through QuickSDK. init also calls the stored init notifier's
 * onSuccess before it returns, so that notifier must be set first.
 */
public class Sdk
{
  private static final Sdk instance = new Sdk();
  
  public static Sdk getInstance()
  {
    return instance;
  }
  
  private void record(String call)
  {
    QuickSDK.getInstance().record(call);
  }
  
  public void init(Activity activity, String productCode, String productKey)
  {
    record("init " + productCode + " " + productKey);
    QuickSDK.getInstance().initNotifier.onSuccess();
  }
  
  public void exit(Activity activity)
  {
    record("exit");
  }
  
  public void onCreate(Activity activity)
  {
    record("onCreate");
  }
  
  public void onStart(Activity activity)
  {
    record("onStart");
  }
  
  public void onResume(Activity activity)
  {
    record("onResume");
  }
  
  public void onPause(Activity activity)
  {
    record("onPause");
  }
  
  public void onStop(Activity activity)
  {
    record("onStop");
  }
  
  public void onRestart(Activity activity)
  {
    record("onRestart");
  }
  
  public void onDestroy(Activity activity)
  {
    record("onDestroy");
  }
  
  public void onNewIntent(Intent intent)
  {
    record("onNewIntent");
  }
  
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
    record("onActivityResult " + requestCode);
  }
}
