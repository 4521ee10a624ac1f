// Stand-in for the Umeng share SDK, which no registry serves: only what this project calls.
package com.umeng.socialize.utils;

public class Log {
  public static void d(String tag, String msg) {
    android.util.Log.d(tag, msg);
  }
}
