/*
 * Stand-in for QuickSDK's splash activity (see QuickSDK): a plain view in the subclass's
 * background colour, then onSplashStop after a short splash.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity
  extends Activity
{
  public abstract int getBackgroundColor();
  
  public abstract void onSplashStop();
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    View view = new View(this);
    view.setBackgroundColor(getBackgroundColor());
    setContentView(view);
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      public void run()
      {
        onSplashStop();
      }
    }, 1000);
  }
}
