/*
 * Builds share images and web links for a React Native app and hands them to the Umeng share
 * panel, limited to QQ and QQ Zone. JavaScript calls the @ReactMethod entry points, and each posts
 * its work to a main-thread handler. There, the static activity set by initSocialSDK supplies
 * resources, the window and the share host. The image paths compose a picture into the bitmap
 * field, which the share step then wraps in a UMImage: getImage builds a cropped screenshot with
 * overlay, QR code and caption, and drawNewBitmap builds a poster over a background. The QR
 * helpers run in a fixed order: generateBitmap, then addLogo, then toCenter.
 */
package com.norbevik;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareModule extends ReactContextBaseJavaModule {

  /**
   * Set only by initSocialSDK and shared by every instance; the share, drawing and dip2px paths
   * all dereference it, so initSocialSDK must run before JavaScript calls any method here.
   */
  private static Activity activity;
  private ReactApplicationContext context;
  /**
   * This holds the last composed share image. It is written by getImage and drawNewBitmap and read
   * by the share methods, all on the main thread.
   */
  Bitmap bitmap;
  /**
   * Launcher icon decoded once in the constructor and reused as the QR logo in drawNewBitmap;
   * getImage decodes its own smaller logo instead.
   */
  Bitmap myLogo;
  /**
   * Bound to the main looper at class load, so every runnable passed to runOnMainThread executes
   * on the UI thread in the order it was posted.
   */
  private static Handler mHandler = new Handler(Looper.getMainLooper());


  public ShareModule(ReactApplicationContext reactContext) {
    super(reactContext);

    this.context = reactContext;
    myLogo = BitmapFactory.decodeResource(context.getResources(),
            R.mipmap.ic_launcher);

  }


  public static void initSocialSDK(Activity activitites) {
    activity = activitites;
  }

  @Override
  public String getName() {
    // JavaScript finds this module in NativeModules under this exact string, so renaming it breaks
    // every caller.
    return "ShareModule1";
  }

  private static void runOnMainThread(Runnable runnable) {
    // A zero delay still queues the runnable instead of running it inline, even when the caller is
    // already on the main thread.
    mHandler.postDelayed(runnable, 0);
  }

  /**
   * 自定义分享方式
   *
   */

  @ReactMethod
  public void shareUrl(String id, String title, String content, final Callback successCallback) {
    // The id is used as the shared page URL, and the thumbnail is always the bundled default logo.
    final UMWeb web = new UMWeb(id);
    web.setTitle(title);//标题
    web.setThumb(new UMImage(context,R.mipmap.defoult_logo));  //缩略图
    web.setDescription(content);//描述
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // The panel offers only QQ and QQ Zone; open() shows it, so this must run on the main
        // thread with a live activity.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                  @Override
                  public void onStart(SHARE_MEDIA share_media) {

                  }

                  @Override
                  public void onResult(SHARE_MEDIA share_media) {

                    // JavaScript receives a status code and a message: 0 for success, 1 for error
                    // and 2 for cancel; onStart reports nothing.
                    successCallback.invoke(0, "分享成功");

                  }

                  @Override
                  public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    successCallback.invoke(1, "分享错误");
                  }

                  @Override
                  public void onCancel(SHARE_MEDIA share_media) {

                    successCallback.invoke(2, "分享取消");
                  }
                })
                .open();


      }
    });
  }




  /**
   * 分享合买页面
   * @param shopName
   * @param nikeName
   * @param gameMethod
   * @param progress
   * @param totalMoney
   * @param minimum
   * @param last
   * @param participate
   * @param date
   * @param isHit
   * @param uri

   */

  @ReactMethod
  public void shareCooperation(final String shopName, final String nikeName, final String gameMethod, final String progress,
                               final String totalMoney, final String minimum, final String last,
                               final String participate, final String date, final boolean isHit, final String uri) {


    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Drawing runs synchronously before the ShareAction is built, so the bitmap field already
        // holds this poster when the UMImage wraps it.
        drawNewBitmap(shopName, nikeName, gameMethod, progress, totalMoney, minimum, last, participate, date, isHit, uri);
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(new UMImage(activity, bitmap)).setCallback(new UMShareListener() {
          @Override
          public void onStart(SHARE_MEDIA share_media) {

          }

          @Override
          public void onResult(SHARE_MEDIA platform) {
            // Unlike shareUrl and share, this path has no JavaScript callback and reports the
            // outcome only through a toast.
            Log.d("plat", "platform" + platform);
            Toast.makeText(activity, " 分享成功", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
              Log.d("throw", "throw:" + t.getMessage());
            }
          }

          @Override
          public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消", Toast.LENGTH_SHORT).show();
          }
        }).open();
      }
    });
  }

  /**
   * Draws the cooperation poster into a new bitmap the size of the hemai_share_bg background and
   * stores it in the bitmap field.
   */
  private void drawNewBitmap(String shopName, String nikeName, String gameMethod, String progress, String totalMoney
          , String minimum, String last, String participate, String date, boolean isHit, String uri) {
    // The background fixes the poster size; every text and image position below is a dimension
    // resource scaled by w or h.
    Bitmap photo = BitmapFactory.decodeResource(activity.getResources(),
            R.mipmap.hemai_share_bg);
    int width = photo.getWidth();
    int hight = photo.getHeight();
    // w and h map a 1080 by 1701 reference layout onto the actual background; a background decoded
    // at 540 wide gives w = 0.5, halving each horizontal offset.
    float w = width / 1080f;
    float h = hight / 1701f;
    System.out.println("qqqqqqqqqqqqq" + width + "wwwwwwwwwww" + hight);
    Bitmap poster = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(poster);

    // paint used to draw the background image
    Paint photoPaint = new Paint();
    photoPaint.setDither(true);
    photoPaint.setFilterBitmap(true);
    Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
    Rect dst = new Rect(0, 0, width, hight);
    canvas.drawBitmap(photo, src, dst, photoPaint);

    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
            | Paint.DEV_KERN_TEXT_FLAG);
    // Text sizes go through dip2px, so they follow screen density but not w and h.
    textPaint.setTextSize(dip2px(40));
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
            Typeface.BOLD));

    // short shop names are shifted right
    if (shopName.length() <= 3) {
      canvas.drawText(shopName, w * activity.getResources().getDimensionPixelSize(R.dimen.x121), h * activity.getResources().getDimensionPixelSize(R.dimen.y54), textPaint);
    } else {
      canvas.drawText(shopName, w * activity.getResources().getDimensionPixelSize(R.dimen.x86), h * activity.getResources().getDimensionPixelSize(R.dimen.y54), textPaint);
    }

    //提示
    textPaint.setTextSize(dip2px(14));
    textPaint.setColor(Color.parseColor("#ff3333"));
    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    canvas.drawText(nikeName, w * activity.getResources().getDimensionPixelSize(R.dimen.x45), h * activity.getResources().getDimensionPixelSize(R.dimen.y112), textPaint);

    textPaint.setColor(Color.parseColor("#ffffff"));
    textPaint.setTextSize(dip2px(18));
    canvas.drawText(gameMethod, w * activity.getResources().getDimensionPixelSize(R.dimen.x37), h * activity.getResources().getDimensionPixelSize(R.dimen.y140), textPaint);

    textPaint.setTextSize(dip2px(14));
    canvas.drawText(progress, w * activity.getResources().getDimensionPixelSize(R.dimen.x37), h * activity.getResources().getDimensionPixelSize(R.dimen.y166), textPaint);
    canvas.drawText(totalMoney, w * activity.getResources().getDimensionPixelSize(R.dimen.x122), h * activity.getResources().getDimensionPixelSize(R.dimen.y166), textPaint);
    canvas.drawText(minimum, w * activity.getResources().getDimensionPixelSize(R.dimen.x37), h * activity.getResources().getDimensionPixelSize(R.dimen.y186), textPaint);
    canvas.drawText(last, w * activity.getResources().getDimensionPixelSize(R.dimen.x122), h * activity.getResources().getDimensionPixelSize(R.dimen.y186), textPaint);
    canvas.drawText(participate, w * activity.getResources().getDimensionPixelSize(R.dimen.x203), h * activity.getResources().getDimensionPixelSize(R.dimen.y186), textPaint);
    // The hit badge is drawn before the date and caption, so any text that lands on the same area
    // paints over it.
    if (isHit) {
      Bitmap bitmapHit = BitmapFactory.decodeResource(activity.getResources(),
              R.mipmap.icon_zhongjiang);
      canvas.drawBitmap(bitmapHit, w * activity.getResources().getDimensionPixelSize(R.dimen.x183), h * activity.getResources().getDimensionPixelSize(R.dimen.y183), null);
    }
    canvas.drawText(date, w * activity.getResources().getDimensionPixelSize(R.dimen.x37), h * activity.getResources().getDimensionPixelSize(R.dimen.y207), textPaint);
    canvas.drawText("扫码下载 开启财富大门", w * activity.getResources().getDimensionPixelSize(R.dimen.x53), h * activity.getResources().getDimensionPixelSize(R.dimen.y332), textPaint);
    // The QR code is sized from the unscaled x72 and y51 dimensions, given the launcher logo and
    // centred on a blank canvas of that same size, then drawn at the scaled x201, y296 position.
    Bitmap qrBitmap = generateBitmap(uri, activity.getResources().getDimensionPixelSize(R.dimen.x72), activity.getResources().getDimensionPixelSize(R.dimen.y51));
    qrBitmap = addLogo(qrBitmap, myLogo);
    Bitmap blankBitmap = Bitmap.createBitmap(activity.getResources().getDimensionPixelSize(R.dimen.x72), activity.getResources().getDimensionPixelSize(R.dimen.y51), Bitmap.Config.ARGB_8888);
    qrBitmap = toCenter(blankBitmap, qrBitmap);
    canvas.drawBitmap(qrBitmap, w * activity.getResources().getDimensionPixelSize(R.dimen.x201), h * activity.getResources().getDimensionPixelSize(R.dimen.y296), null);

    canvas.save(Canvas.ALL_SAVE_FLAG);
    canvas.restore();
    // The poster replaces whatever the shared field held, including a screenshot image from
    // getImage.
    bitmap = poster;
  }

  public static int dip2px(float dpValue) {
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel; with density
    // 2.75, 14 dp gives 38.5 + 0.5 = 39.
    final float scale = activity.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }


  @ReactMethod
  public void share(final String uri, final int win, final Callback successCallback) {

    // Both runnables go to the same main-thread handler, so this one runs first; on the main
    // thread getImage composes inline instead of reposting, so the bitmap field is ready before
    // the second runnable wraps it.
    runOnMainThread(new Runnable() {
      @Override
      public void run() {
        getImage(uri, win);

      }
    });

    runOnMainThread(new Runnable() {
      @Override
      public void run() {

        new ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(new UMImage(context, bitmap))
                .setCallback(new UMShareListener() {
                  @Override
                  public void onStart(SHARE_MEDIA share_media) {

                  }

                  @Override
                  public void onResult(SHARE_MEDIA share_media) {

                    // Same 0, 1 and 2 status codes as shareUrl, with a different error message.
                    successCallback.invoke(0, "分享成功");
                  }

                  @Override
                  public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    successCallback.invoke(1, "分享失败");
                  }

                  @Override
                  public void onCancel(SHARE_MEDIA share_media) {

                    successCallback.invoke(2, "分享取消");
                  }
                }).open();


      }
    });
  }

  /**
   * 截取当前窗口图片并合成分享图
   */
  @ReactMethod
  public void getImage(final String uri, final int win) {
    // JavaScript calls this on its own thread, so the window is read and the field written on the
    // main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      runOnMainThread(new Runnable() {
        @Override
        public void run() {
          getImage(uri, win);
        }
      });
      return;
    }

    // The decor view's drawing cache captures the whole window including the status bar, which the
    // crop below removes.
    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    bitmap = view.getDrawingCache();

    Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    // frame.top is the height taken by the status bar, so the crop starts just under it and keeps
    // the rest of the display height; a 1080 by 1920 display with a 63 pixel bar yields 1080 by
    // 1857.
    int statusBarHeight = frame.top;
    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    int hight = activity.getWindowManager().getDefaultDisplay().getHeight();
    bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, hight - statusBarHeight);
    view.destroyDrawingCache();

    // A positive win selects the frame overlay; zero or negative selects the title bar overlay.
    Bitmap overlay = BitmapFactory.decodeResource(activity.getResources(), win > 0 ? R.mipmap.frame : R.mipmap.nav_title);
    // The QR strip spans the full display width and a fixed 333 pixels, matching the blank canvas
    // it is centred on.
    Bitmap qrBitmap = generateBitmap(uri, width, 333);
    qrBitmap = addLogo(qrBitmap, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_small));
    Bitmap blankBitmap = Bitmap.createBitmap(width, 333, Bitmap.Config.ARGB_8888);
    qrBitmap = toCenter(blankBitmap, qrBitmap);
    // The caption strip is 76 pixels high, which add2Bitmap relies on to make it end at the bottom
    // of the result.
    Bitmap textBitmap = drawTextToBitmap(width, 76, "扫描上方二维码立即去下载投注");
    bitmap = add2Bitmap(bitmap, overlay, qrBitmap, textBitmap);

  }


  /**
   * 将四个bitmap图片组合成一张图
   *
   * @param screenshot
   * @param overlay
   * @param qrBitmap
   * @param textBitmap
   * @return
   */
  private Bitmap add2Bitmap(Bitmap screenshot, Bitmap overlay, Bitmap qrBitmap, Bitmap textBitmap) {

    int width = screenshot.getWidth();

    // Continuing the example, a 1857 high screenshot and a 333 high QR strip give height 1857 and
    // a result 1857 + 333 - 92 = 2098 pixels high.
    int height = Math.max(screenshot.getHeight(), qrBitmap.getHeight());
    Bitmap result = Bitmap.createBitmap(width, height + qrBitmap.getHeight() - 92, Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(screenshot, 0, 0, null);
    canvas.drawBitmap(overlay, 0, 0, null);
    // The QR strip starts 168 pixels above the screenshot's bottom edge, overlapping it, and is
    // drawn after the overlay so it sits on top; in the example it spans 1689 to 2022.
    canvas.drawBitmap(qrBitmap, (width - qrBitmap.getWidth()) / 2, screenshot.getHeight() - 168, null);
    // The caption starts 165 pixels below the screenshot, at 2022 in the example, and its 76
    // pixels end at 2098, the result's height.
    canvas.drawBitmap(textBitmap, 0, screenshot.getHeight() + 165, null);
    return result;
  }

  private Bitmap generateBitmap(String content, int witdh, int height) {
    QRCodeWriter qrCodeWriter = new QRCodeWriter();
    Map<EncodeHintType, Object> hints = new HashMap<>();
    // UTF-8 lets non-ASCII content be encoded, and a zero margin drops the quiet zone around the
    // symbol.
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    hints.put(EncodeHintType.MARGIN, 0);
    //设置外边框大小
    Bitmap bitmap = null;
    BitMatrix encode;
    try {
      encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, witdh, height, hints);
      int[] pixels = new int[witdh * height];
      for (int i = 0; i < height; i++) {
        for (int j = 0; j < witdh; j++) {
          if (encode.get(j, i)) {
            // Set modules become 0x666666 and clear ones white, stored row by row at i * witdh + j
            // to match the stride passed to createBitmap.
            pixels[i * witdh + j] = 0x666666;
          } else {
            pixels[i * witdh + j] = Color.WHITE;

          }
        }
      }
      bitmap = Bitmap.createBitmap(pixels, 0, witdh, witdh, height, Bitmap.Config.RGB_565);
    } catch (WriterException e) {
      e.printStackTrace();
    }
    // On a WriterException the trace is printed and null is returned.
    return bitmap;
  }

  /**
   * This draws onto blankBitmap itself and returns that same object.
   */
  private Bitmap toCenter(Bitmap blankBitmap, Bitmap qrBitmap) {

    int blankWidth = blankBitmap.getWidth();
    int blankHeight = blankBitmap.getHeight();
    int qrWidth = qrBitmap.getWidth();
    int qrHeight = qrBitmap.getHeight();


    //将二维码图片与logo放在一起
    Canvas canvas = new Canvas(blankBitmap);
    canvas.drawBitmap(qrBitmap, 0, 0, null);
    //保存
    canvas.save(Canvas.ALL_SAVE_FLAG);
    // Integer division centres the code: a 600 wide code on a 1080 wide canvas lands at x = 240,
    // and a code larger than the canvas gets a negative offset and is clipped on both sides.
    canvas.drawBitmap(qrBitmap, (blankWidth - qrWidth) / 2, (blankHeight - qrHeight) / 2, null);
    canvas.restore();
    return blankBitmap;
  }


  /**
   * 在二维码中间添加Logo图案
   */
  private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
    int qrBitmapWidth = qrBitmap.getWidth();
    int qrBitmapHeight = qrBitmap.getHeight();
    int logoBitmapWidth = logoBitmap.getWidth();
    int logoBitmapHeight = logoBitmap.getHeight();

    Bitmap blankBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(blankBitmap);
    canvas.drawBitmap(qrBitmap, 0, 0, null);
    canvas.save(Canvas.ALL_SAVE_FLAG);
    // halve the logo until it fits within a fifth of the QR code
    float scaleSize = 1.0f;
    // Worked case: a 720 square QR code allows 720 / 5 = 144 pixels; a 192 pixel logo fails at
    // scale 1 and fits at scale 2 as 96, so sx is 0.5.
    while ((logoBitmapWidth / scaleSize) > (qrBitmapWidth / 5) || (logoBitmapHeight / scaleSize) > (qrBitmapHeight / 5)) {
      scaleSize *= 2;
    }
    float sx = 1.0f / scaleSize;
    // Scaling about the QR centre while drawing the logo at its unscaled centred position keeps
    // the shrunken logo centred.
    canvas.scale(sx, sx, qrBitmapWidth / 2, qrBitmapHeight / 2);
    canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
    // Undoes the scale, pairing with the save made before it.
    canvas.restore();

    // A new ARGB bitmap is returned, and the input QR bitmap is not drawn on.
    return blankBitmap;
  }


  /**
   * 图片添加文字  居中显示
   *
   * @param width
   * @param hight
   * @param gText
   * @return
   */
  public Bitmap drawTextToBitmap(int width, int hight, String gText) {
    Bitmap bitmap = null;
    try {
      Resources resources = activity.getResources();
      // Text size is 14 dp converted by density and truncated, so density 2.75 gives 38.5, cast to
      // 38.
      float scale = resources.getDisplayMetrics().density;
      bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(Color.WHITE);     //背景颜色
      Canvas canvas = new Canvas(bitmap);
      // new antialised Paint
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.rgb(102, 102, 102));  // 字体颜色
      // text size in pixels
      paint.setTextSize((int) (14 * scale));//字体大小
      // text shadow
      paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
      Rect bounds = new Rect();
      paint.getTextBounds(gText, 0, gText.length(), bounds);
      // x centres the measured text horizontally, and y places the baseline one text height above
      // the bottom edge.
      int x = (bitmap.getWidth() - bounds.width()) / 2;
      int y = bitmap.getHeight() - bounds.height();
      canvas.drawText(gText, x, y, paint);
    } catch (Exception e) {
      // Any failure while drawing yields null instead of a partial image.
      bitmap = null;
    }

    return bitmap;
  }

}
