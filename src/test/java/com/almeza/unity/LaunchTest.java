/*
 * Tests the launch path: the launcher opens SplashActivity, which shows a white view for one
 * second, then starts YswPlayerActivity and finishes. The game activity's startup then either
 * initialises the SDK at once, when storage is granted, or first asks for permissions and
 * initialises on the answer. startGame replays that whole path for other tests and returns the
 * controller of a game activity already created, started and resumed.
 */
package com.almeza.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.almeza.android.ActivityManager;
import com.almeza.channelsdk.MainAgent;
import com.almeza.channelsdk.SplashActivity;
import com.quicksdk.QuickSDK;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
  private final QuickSDK sdk = QuickSDK.getInstance();
  
  /**
   * Starts the app from its launcher and follows the splash to the game's activity, with storage
   * granted or not.
   */
  public static ActivityController<YswPlayerActivity> startGame(boolean storageGranted)
  {
    Application app = RuntimeEnvironment.getApplication();
    if (storageGranted) {
      // Granting storage before launch is what lets the game's startup init the SDK without
      // asking.
      shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }
    // The SDK instance outlives each test, so its calls are emptied first and afterwards hold only
    // this launch's calls.
    QuickSDK.getInstance().calls.clear();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    // The splash waits 1000 ms before onSplashStop; idling one second runs it, and the splash then
    // starts the game.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Intent next = shadowOf(splash).getNextStartedActivity();
    // Cleared so a later look at the splash's started activities does not see the game intent
    // again.
    shadowOf(splash).clearNextStartedActivities();
    // Built from the intent the splash started, as the system would after the splash.
    return Robolectric.buildActivity(YswPlayerActivity.class, next).setup();
  }
  
  @Test
  public void launcherShowsWhiteSplashThenStartsTheGameAndFinishes()
  {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.quick.mxy.game");
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    ViewGroup content = splash.findViewById(android.R.id.content);
    // The splash's content is a single view with a white background.
    assertEquals(Color.WHITE, ((ColorDrawable)content.getChildAt(0).getBackground()).getColor());
    // Nothing is started before the delay has run.
    assertNull(shadowOf(splash).peekNextStartedActivity());
    
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(YswPlayerActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
  
  @Test
  public void gameStartWithStorageGrantedInitsTheSdk()
  {
    YswPlayerActivity game = startGame(true).get();
    
    // The game's onCreate registered it as the current activity and made a MainAgent.
    assertSame(game, ActivityManager.getActivity());
    assertTrue(YswPlayerActivity.getAgent() instanceof MainAgent);
    // The SDK is set to landscape during startup.
    assertTrue(sdk.landScape);
    // Init runs inside onCreate, after the SDK's own onCreate and before onStart.
    assertEquals(Arrays.asList("onCreate", "init YOUR_PRODUCT_CODE YOUR_PRODUCT_KEY", "onStart", "onResume"), sdk.calls);
    assertNull(shadowOf(game).getLastRequestedPermission());
  }
  
  @Test
  public void gameStartWithoutStorageRequestsPermissionsAndInitsWhateverTheAnswer()
  {
    YswPlayerActivity game = startGame(false).get();
    
    PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
    // Phone state and storage are asked for together with code 1, and init waits for the answer.
    assertEquals(1, request.requestCode);
    assertArrayEquals(new String[] { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" }, request.requestedPermissions);
    assertFalse(sdk.calls.contains("init YOUR_PRODUCT_CODE YOUR_PRODUCT_KEY"));
    
    // Both denied: the SDK is still set up, so login and pay can work.
    game.onRequestPermissionsResult(1, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
    assertTrue(sdk.calls.contains("init YOUR_PRODUCT_CODE YOUR_PRODUCT_KEY"));
  }
}
