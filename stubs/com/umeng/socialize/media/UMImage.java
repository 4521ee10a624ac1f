// Stand-in for the Umeng share SDK, which no registry serves: only what this project calls, and
// the delivery that ShareAction.open() hands it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
  private final Context context;
  private final int resId;
  private final Bitmap bitmap;

  public UMImage(Context context, int resId) {
    this.context = context;
    this.resId = resId;
    this.bitmap = null;
  }

  public UMImage(Context context, Bitmap bitmap) {
    this.context = context;
    this.resId = 0;
    this.bitmap = bitmap;
  }

  /** Writes the image, decoded from its resource if it is one, as a PNG file in dir. */
  public String deliverTo(File dir) throws IOException {
    Bitmap image = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    if (image == null) {
      throw new IOException("no bitmap to share");
    }
    dir.mkdirs();
    File file = File.createTempFile("share", ".png", dir);
    try (OutputStream out = new FileOutputStream(file)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return "image " + image.getWidth() + "x" + image.getHeight() + " " + file;
  }
}
