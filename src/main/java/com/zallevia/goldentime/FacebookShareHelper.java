package com.zallevia.goldentime;

import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {

  /**
   * Source 7 and 8 get their own preview images and any other source gets the default card. The
   * method returns true once the dialog is shown.
   */
  public boolean shareToFacebook(
      ShareDialog dialog, String text, String url, String title, int source) {

    Uri imageUri;
    if (7 == source) {

      imageUri =
          ShareImageProvider.getInstance().getImageUri(R.mipmap.ic_invite_facebook);
    } else if (8 == source) {

      imageUri =
          ShareImageProvider.getInstance().getImageUri(R.mipmap.ic_shaidan_facebook);
    } else {

      imageUri = ShareImageProvider.getInstance().getImageUri(R.mipmap.share_card_01);
    }
    ShareContent content =
        new ShareLinkContent.Builder()
            .setContentTitle(title)
            .setContentUrl(Uri.parse(url))
            .setImageUrl(imageUri)
            .build();
    dialog.show(content);
    return true;
  }
}
