/*
 * Shares a link through the Facebook Messenger message dialog. It first checks that the Messenger
 * package is installed and, if it is not, shows a toast and returns false.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;

public class MessengerShareHelper {
  public boolean shareToMessenger(
      MessageDialog dialog,
      Activity activity,
      String title,
      String linkUrl,
      String text,
      String shareUrl) {

    if (!AppInfo.isPackageInstalled("com.facebook.orca")) {
      ToastUtils.showShortToast(R.string.install_facebook_messenger);
      Log.e("messenger", "messenger 没有安装");
      return false;
    }

    // shareUrl is used as the preview image and linkUrl as the link target. True only means the
    // dialog was shown, not that a message was sent.
    ShareContent shareContent =
        new ShareLinkContent.Builder()
            .setContentTitle(title)
            .setContentDescription(text)
            .setImageUrl(Uri.parse(shareUrl))
            .setContentUrl(Uri.parse(linkUrl))
            .build();
    dialog.show(shareContent);
    return true;
  }
}
