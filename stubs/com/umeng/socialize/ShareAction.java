// Stand-in for the Umeng share SDK and the QQ app behind it, which no registry serves. open()
// takes the first platform of the display list as the one the user picked and delivers the media
// for real: a PNG file in the folder that the system property share.dir names (else the
// activity's cache folder), then reports onResult, or onError when the delivery throws.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {
  private final Activity activity;
  private SHARE_MEDIA[] displayList = {};
  private UMImage image;
  private UMWeb web;
  private UMShareListener listener;

  public ShareAction(Activity activity) {
    this.activity = activity;
  }

  public ShareAction setDisplayList(SHARE_MEDIA... list) {
    displayList = list;
    return this;
  }

  public ShareAction withMedia(UMWeb web) {
    this.web = web;
    return this;
  }

  public ShareAction withMedia(UMImage image) {
    this.image = image;
    return this;
  }

  public ShareAction setCallback(UMShareListener listener) {
    this.listener = listener;
    return this;
  }

  public void open() {
    SHARE_MEDIA platform = displayList[0];
    listener.onStart(platform);
    String dir = System.getProperty("share.dir");
    File folder = dir != null ? new File(dir) : activity.getCacheDir();
    String shared;
    try {
      shared = web != null ? web.deliverTo(folder) : image.deliverTo(folder);
    } catch (Exception e) {
      System.out.println("share to " + platform + " failed: " + e);
      listener.onError(platform, e);
      return;
    }
    System.out.println("shared to " + platform + ": " + shared);
    listener.onResult(platform);
  }
}
