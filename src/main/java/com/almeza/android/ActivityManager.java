/*
 * Holds the game's current activity. YswPlayerActivity sets it when it is created; the channel
 * agent reaches the UI thread, the SDK and the settings through it.
 */
package com.almeza.android;

import android.app.Activity;

public class ActivityManager
{
  private static Activity activity;
  
  public static Activity getActivity()
  {
    return activity;
  }
  
  public static void setActivity(Activity current)
  {
    activity = current;
  }
}
