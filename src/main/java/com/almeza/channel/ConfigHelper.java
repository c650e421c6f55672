/*
 * Channel settings, read once from assets/channel.properties of the current activity. A key that
 * the file lacks gives "".
 */
package com.almeza.channel;

import android.util.Log;

import com.almeza.android.ActivityManager;

import java.io.InputStream;
import java.util.Properties;

public class ConfigHelper
{
  /**
   * Null until a load succeeds; after a failure it stays null, so each later call tries the file
   * again.
   */
  private static Properties config;
  
  public static String getConfig(String key)
  {
    if (config == null)
    {
      try
      {
        // Before YswPlayerActivity.onCreate sets the activity this throws; the catch turns that,
        // like a missing file, into a logged error and an empty result.
        InputStream in = ActivityManager.getActivity().getAssets().open("channel.properties");
        Properties loaded = new Properties();
        loaded.load(in);
        in.close();
        // Set only after load finishes, so a partly read file is never kept.
        config = loaded;
      }
      catch (Exception e)
      {
        Log.e("ConfigHelper", "channel.properties: " + e.toString());
        return "";
      }
    }
    return config.getProperty(key, "");
  }
  
  public static String getChannelID()
  {
    return getConfig("channel_id");
  }
  
  public static String getChannelInitUrl()
  {
    return getConfig("channel_init_url");
  }
}
