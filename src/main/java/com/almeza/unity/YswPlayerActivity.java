/*
 * The game's activity: the Unity player, joined to the channel agent. It becomes the current
 * activity, creates MainAgent and hands it every lifecycle call, permission result and back
 * press. The game reaches the agent through getAgent().
 */
package com.almeza.unity;

import android.content.Intent;
import android.os.Bundle;

import com.almeza.android.ActivityManager;
import com.almeza.channel.ChannelAgent;
import com.almeza.channelsdk.MainAgent;
import com.unity3d.player.UnityPlayerActivity;

public class YswPlayerActivity
  extends UnityPlayerActivity
{
  /**
   * Static, so the game reaches the agent without holding the activity; each onCreate replaces it
   * with a new MainAgent.
   */
  private static ChannelAgent agent;
  
  public static ChannelAgent getAgent()
  {
    return agent;
  }
  
  protected void onCreate(Bundle bundle)
  {
    // Each callback runs the Unity player's own handling first, then the agent's; at startup the
    // SDK therefore records onCreate, init, onStart and onResume in that order.
    super.onCreate(bundle);
    // Set before the agent exists, so the agent's onCreate and ConfigHelper reach this activity.
    ActivityManager.setActivity(this);
    agent = new MainAgent();
    agent.onCreate(bundle);
  }
  
  protected void onStart()
  {
    super.onStart();
    agent.onStart();
  }
  
  protected void onResume()
  {
    super.onResume();
    agent.onResume();
  }
  
  protected void onPause()
  {
    super.onPause();
    agent.onPause();
  }
  
  protected void onStop()
  {
    super.onStop();
    agent.onStop();
  }
  
  protected void onRestart()
  {
    super.onRestart();
    agent.onRestart();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    agent.onDestroy();
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    agent.onNewIntent(intent);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    agent.onActivityResult(requestCode, resultCode, data);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The agent's own request codes come back here, such as 1 for startup permissions and 13501
    // for the microphone.
    agent.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  public void onBackPressed()
  {
    // super is not called, so back alone never finishes the activity; the agent shows its exit
    // dialog instead.
    agent.onBackPressed();
  }
}
