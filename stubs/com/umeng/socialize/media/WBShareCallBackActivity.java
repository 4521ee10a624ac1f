// Stand-in for the Umeng share SDK, which no registry serves: the Weibo callback activity, a plain
// Activity here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
