/*
 * Builds a ShareRequest for a tweet with the given text and url, plus a fixed android.resource
 * image picked by source (7, 8 or any other value), then shows it. It returns true after show()
 * and false when the url cannot be parsed into a URL.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterShareHelper {
  public boolean shareToTwitter(Context context, String text, String url, String link, String image,int source) {

    try {

      ShareRequest.ShareRequestBuilder shareRequest;
      // The three branches differ only in the numeric part of the android.resource Uri. The
      // package name is read at call time, so the Uri points into this app's own resources.
      if (7 == source){

        shareRequest =
                new ShareRequest.ShareRequestBuilder(context).setText(text)
                        .setImage(Uri.parse(
                                "android.resource://"
                                        + AppContext.getApplication().getPackageName()
                                        + "/2131492891")).setUrl(new URL(url));
      }else if (8 == source){

        shareRequest =
                new ShareRequest.ShareRequestBuilder(context).setText(text)
                        .setImage(Uri.parse(
                                "android.resource://"
                                        + AppContext.getApplication().getPackageName()
                                        + "/2131492901")).setUrl(new URL(url));
      }else {

        shareRequest =
                new ShareRequest.ShareRequestBuilder(context).setText(text)
                        .setImage(Uri.parse(
                                "android.resource://"
                                        + AppContext.getApplication().getPackageName()
                                        + "/2131492943")).setUrl(new URL(url));
      }
      shareRequest.show();

      return true;
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return false;
  }
}
