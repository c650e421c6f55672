/*
 * Stand-in for Unity's player activity: there is no game engine here, so it shows a plain view
 * where the game would be drawn.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity
  extends Activity
{
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    TextView view = new TextView(this);
    view.setText("Unity");
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(Color.DKGRAY);
    view.setGravity(Gravity.CENTER);
    setContentView(view);
  }
}
