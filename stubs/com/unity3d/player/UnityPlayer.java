/*
 * Stand-in for Unity's player: there is no game engine here, so a message meant for the game is
 * logged under the tag Unity as "object.method: message".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
  public static void UnitySendMessage(String object, String method, String message)
  {
    Log.i("Unity", object + "." + method + ": " + message);
  }
}
