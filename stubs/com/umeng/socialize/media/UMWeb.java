// Stand-in for the Umeng share SDK, which no registry serves: only what this project calls, and
// the delivery that ShareAction.open() hands it.
package com.umeng.socialize.media;

import java.io.File;
import java.io.IOException;

public class UMWeb {
  private final String url;
  private String title;
  private String description;
  private UMImage thumb;

  public UMWeb(String url) {
    this.url = url;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setThumb(UMImage thumb) {
    this.thumb = thumb;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /** Prints the link and writes its thumbnail as a PNG file in dir. */
  public String deliverTo(File dir) throws IOException {
    System.out.println("web " + url + " title=" + title + " description=" + description);
    return "web " + url + " with thumbnail " + thumb.deliverTo(dir);
  }
}
