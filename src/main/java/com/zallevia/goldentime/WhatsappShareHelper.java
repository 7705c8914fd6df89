/*
 * Sends text plus a source-dependent image from ShareImageProvider to WhatsApp through an
 * ACTION_SEND chooser. It returns false when WhatsApp is not installed or when starting the
 * activity throws.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.Intent;

public class WhatsappShareHelper {
  public boolean shareToWhatsapp(Context context, String title, String text, String url, int source) {
    if (!AppInfo.isPackageInstalled("com.whatsapp")) {
      ToastUtils.showShortToast(R.string.install_wahsapp);
      return false;
    }
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);

    if (7 == source){

      shareIntent.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.getInstance().getImageUri(R.mipmap.ic_invite_facebook));
    }else if (8 == source){

      shareIntent.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.getInstance().getImageUri(R.mipmap.ic_shaidan_facebook));
    }else {

      shareIntent.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.getInstance().getImageUri(R.mipmap.share_card_01));
    }
    // The package restriction limits the share to WhatsApp, and the read grant lets WhatsApp open
    // the image Uri, which ShareImageProvider builds with FileProvider on Android 7.0 and later.
    shareIntent.setPackage("com.whatsapp");
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      context.startActivity(Intent.createChooser(shareIntent, title));
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}
