// Stand-in for the Umeng share SDK, which no registry serves: only what this project calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
  QQ, QZONE
}
