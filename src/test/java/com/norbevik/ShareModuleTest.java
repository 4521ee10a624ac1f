/*
 * Robolectric tests drive ShareModule the way JavaScript would. Each test builds an activity,
 * creates the module through SharePackage, initialises the social SDK, calls a share method and
 * drains the main looper. It then checks the callback arguments, the latest toast or pixels of
 * module.bitmap. Delivery runs through ShareAction.open, which writes a PNG into the folder named
 * by share.dir or into the cache folder.
 */
package com.norbevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

  /**
   * The query part must survive the trip into the QR code and back unchanged, since the decoded
   * text is compared exactly.
   */
  private static final String URI = "https://example.com/download?id=42";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Activity activity;
  private List<NativeModule> modules;
  private ShareModule module;
  private final List<Object[]> calls = new ArrayList<>();
  /**
   * Records every argument array in call order, so tests can check how often the callback fired
   * and with what values.
   */
  private final Callback callback = args -> calls.add(args);

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    modules = new SharePackage().createNativeModules(new ReactApplicationContext(activity));
    module = (ShareModule) modules.get(0);
    ShareModule.initSocialSDK(activity);
  }

  /**
   * The failure test points share.dir at a plain file, and ShareAction.open reads that property on
   * every share, so leaving it set would make later tests fail to deliver.
   */
  @After
  public void clearShareDir() {
    System.clearProperty("share.dir");
  }

  private void idle() {
    // Runs everything queued on the main looper, so work posted there has finished before the
    // assertions read calls, toasts or the bitmap.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void cooperate(String shopName, boolean isHit) {
    // Only the shop name and the hit flag vary between tests, and the looper is drained so that
    // the toast is already shown.
    module.shareCooperation(shopName, "Ann", "Double colour", "80%", "1000", "10", "200", "12",
        "2026-12-17", isHit, URI);
    idle();
  }

  @Test
  public void packageCreatesTheModuleUnderItsJavaScriptName() {
    assertEquals(1, modules.size());
    assertEquals("ShareModule1", modules.get(0).getName());
  }

  @Test
  public void shareUrlReportsSuccess() {
    module.shareUrl(URI, "Lucky draw", "Join us", callback);
    idle();
    assertEquals(1, calls.size());
    // Success is reported once, as code 0 followed by the success text.
    assertArrayEquals(new Object[] {0, "分享成功"}, calls.get(0));
  }

  @Test
  public void shareSendsTheScreenshotWithTheQrStripOfTheUri() throws Exception {
    module.share(URI, 1, callback);
    idle();
    assertArrayEquals(new Object[] {0, "分享成功"}, calls.get(0));

    Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    // The screenshot height is the display height less the top of the visible window frame.
    int screenshot = activity.getWindowManager().getDefaultDisplay().getHeight() - frame.top;
    Bitmap image = module.bitmap;
    assertEquals(screenshot + 333 - 92, image.getHeight());

    // The QR strip starts 168 px above the screenshot's bottom edge.
    int width = image.getWidth();
    int[] strip = new int[width * 333];
    image.getPixels(strip, 0, width, 0, screenshot - 168, width, 333);
    // The band is 333 rows deep and spans the full image width, and ZXing's QR reader must recover
    // URI from it.
    BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, 333, strip)));
    assertEquals(URI, new QRCodeReader().decode(qr).getText());
  }

  @Test
  public void shareDrawsFrameForAPositiveWinAndNavTitleOtherwise() {
    module.share(URI, 1, callback);
    idle();
    // Each share replaces module.bitmap, so each assertion reads the image made by the call just
    // before it.
    assertEquals(0xff1e88e5, module.bitmap.getPixel(5, 5));
    module.share(URI, 0, callback);
    idle();
    assertEquals(0xff43a047, module.bitmap.getPixel(5, 5));
  }

  @Test
  public void shareCooperationSharesThePosterAndShowsTheOutcome() {
    cooperate("North Shop", true);
    // The toast text starts with a space.
    assertEquals(" 分享成功", ShadowToast.getTextOfLatestToast());
    assertEquals(1080, module.bitmap.getWidth());
    assertEquals(1701, module.bitmap.getHeight());
  }

  @Test
  public void posterCarriesTheBadgeOnlyWhenHit() {
    // icon_zhongjiang sits at x183, y183 of the 1080 px design.
    cooperate("Abc", true);
    assertEquals(0xffffd700, module.bitmap.getPixel(640, 670));
    cooperate("Abc", false);
    // The second poster replaces the first, so the badge pixel must be gone when isHit is false.
    assertNotEquals(0xffffd700, module.bitmap.getPixel(640, 670));
  }

  @Test
  public void failedDeliveryReportsAnErrorOnEveryPath() throws Exception {
    // A path that is a file, not a folder, makes the PNG write throw, so each share takes its
    // error path.
    System.setProperty("share.dir", folder.newFile("not-a-folder").getPath());
    module.shareUrl(URI, "Lucky draw", "Join us", callback);
    module.share(URI, 1, callback);
    cooperate("North Shop", false);
    // shareUrl and share report through the callback in call order, with code 1 but different
    // texts; shareCooperation reports only by toast.
    assertArrayEquals(new Object[] {1, "分享错误"}, calls.get(0));
    assertArrayEquals(new Object[] {1, "分享失败"}, calls.get(1));
    assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void weiboCallbackActivityIsDeclaredAndStarts() {
    Intent intent = new Intent(activity, WBShareActivity.class);
    // Resolving the intent shows that the activity is declared in the manifest, and it must not
    // finish itself once started.
    assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
    assertFalse(Robolectric.buildActivity(WBShareActivity.class, intent).setup().get().isFinishing());
  }
}
