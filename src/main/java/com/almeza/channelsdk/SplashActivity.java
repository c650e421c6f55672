/*
 * Shows the QuickSDK splash on white and, when it stops, starts YswPlayerActivity and closes
 * itself.
 */
package com.almeza.channelsdk;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;
import com.almeza.unity.YswPlayerActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Log.i("tag", "+++onSplashStop");
        Intent intent = new Intent(SplashActivity.this, YswPlayerActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so back doesn't return to it.
        finish();
    }
}
