package com.norbevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Plays React Native's part, which can't run here: creates the module through SharePackage, hands
 * it the app's activity, calls each share method as JavaScript would with the share.* system
 * properties (see the README), and prints what comes back. The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

  private static String arg(String name, String otherwise) {
    return System.getProperty("share." + name, otherwise);
  }

  private static Callback print(final String method) {
    return args -> System.out.println(method + " callback: " + Arrays.toString(args));
  }

  @Test
  public void run() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(activity);
    ShareModule module = (ShareModule) new SharePackage().createNativeModules(context).get(0);
    ShareModule.initSocialSDK(activity);
    System.out.println("module: " + module.getName());

    String uri = arg("uri", "https://example.com/download");
    module.shareUrl(uri, arg("title", "Lucky draw"), arg("description", "Join us"), print("shareUrl"));
    module.share(uri, Integer.parseInt(arg("win", "1")), print("share"));
    module.shareCooperation(arg("shop", "North Shop"), arg("nick", "Ann"), arg("method", "Double colour"),
        arg("progress", "80%"), arg("total", "1000"), arg("minimum", "10"), arg("last", "200"),
        arg("participate", "12"), arg("date", "2026-12-17"), Boolean.parseBoolean(arg("hit", "true")), uri);
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
  }
}
