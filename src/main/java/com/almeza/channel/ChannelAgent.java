/*
 * The game's side of a channel: the calls the game makes on its agent, the activity callbacks
 * that YswPlayerActivity forwards, and the events sent back to the game. Events reach the game
 * through UnityPlayer.UnitySendMessage on the game object ChannelAgent.
 */
package com.almeza.channel;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelAgent
{
  public static final String GAME_OBJECT = "ChannelAgent";
  
  public abstract String getAgentID();
  
  public abstract String getChannelID();
  
  public abstract String getInitUrl();
  
  public abstract void initialize();
  
  public abstract void login(String data);
  
  public abstract void logout(String data);
  
  public abstract void pay(String userInfo, String orderID, String productID, double amount);
  
  public abstract void commonUToS(String tag, String key, String value);
  
  public abstract void onExit();
  
  public abstract void extrascallback(String name, String data);
  
  public abstract void reportEnterZone(String data);
  
  public abstract void reportCreateRole(String data);
  
  public abstract void reportLoginRole(String data);
  
  public abstract void reportLogoutRole(String data);
  
  public abstract void reportLevelUp(String data);
  
  public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  
  public abstract void onBackPressed();
  
  public void onCreate(Bundle bundle) {}
  
  public void onStart() {}
  
  public void onResume() {}
  
  public void onPause() {}
  
  public void onStop() {}
  
  public void onRestart() {}
  
  public void onDestroy() {}
  
  public void onNewIntent(Intent intent) {}
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
  
  /**
   * The login data is the JSON string the agent built: uid, token and channel.
   */
  public void triggerLoginEvent(String data)
  {
    sendToGame("OnLogin", data);
  }
  
  public void triggerLogoutEvent()
  {
    sendToGame("OnLogout", "");
  }
  
  /**
   * Common events carry their key and value as the JSON {"key": key, "value": value}.
   */
  public void triggerCommonEvent(String key, String value)
  {
    try
    {
      JSONObject json = new JSONObject();
      json.put("key", key);
      json.put("value", value);
      sendToGame("OnCommon", json.toString());
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  private void sendToGame(String method, String message)
  {
    UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
  }
}
