/*
 * A fluent builder for a tweet: its setters store optional text, image and link, and show chooses
 * the target when it runs. If the Twitter app is installed, show sends an ACTION_SEND to that
 * package; otherwise it opens the web tweet URL.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * The tweet composer: opens the Twitter app with the text, link and image, or the web composer
 * when the app is missing.
 */
public class ShareRequest {

  public static class ShareRequestBuilder {
    private final Context context;
    private String text;
    private Uri image;
    private URL url;

    public ShareRequestBuilder(Context context) {
      this.context = context;
    }

    public ShareRequestBuilder setText(String text) {
      this.text = text;
      return this;
    }

    public ShareRequestBuilder setImage(Uri image) {
      this.image = image;
      return this;
    }

    public ShareRequestBuilder setUrl(URL url) {
      this.url = url;
      return this;
    }

    public void show() {
      String tweet = text == null ? "" : text;
      if (url != null) {
        // The link is appended after a space, e.g. text "Hi" and url U give "Hi U", and with no
        // text the link stands alone.
        tweet = tweet.isEmpty() ? url.toString() : tweet + " " + url;
      }
      Intent intent;
      if (AppInfo.isPackageInstalled("com.twitter.android")) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, tweet);
        if (image != null) {
          intent.setType("image/*");
          intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
          intent.setType("text/plain");
        }
      } else {
        // The web path drops the image and sends the text and the url as separate query parameters
        // rather than the combined tweet.
        Uri.Builder web = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
            .appendQueryParameter("text", text == null ? "" : text);
        if (url != null) {
          web.appendQueryParameter("url", url.toString());
        }
        intent = new Intent(Intent.ACTION_VIEW, web.build());
      }
      // startActivity throws ActivityNotFoundException if nothing on the device handles the
      // intent.
      context.startActivity(intent);
    }
  }
}
