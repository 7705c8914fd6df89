package com.zallevia.goldentime;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a drawable to a single share_image.png and returns a Uri for it. The Uri is reused while
 * the same resource is asked for again; any other resource is decoded again and overwrites the file.
 */
public class ShareImageProvider {
  public static ShareImageProvider instance;
  private Uri imageUri;
  private int imageUriResId;

  public static ShareImageProvider getInstance() {
    if (instance == null) {
      instance = new ShareImageProvider();
      // Prepares the default card once, so later default requests reuse the cached Uri.
      instance.getImageUri(R.mipmap.share_card_01);
    }
    return instance;
  }

  public Uri getImageUri(int imageResId) {

    // Drops the cached Uri so the requested image is written to the file instead of the last one.
    if (imageResId != imageUriResId) {

      imageUri = null;
    }
    if (imageUri == null) {
      try {
        Resources res = AppContext.getApplication().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, imageResId);

        // 先拿到要保存的文件夹目录
        File dirFile =
            new File(
                AppContext.getApplication()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "share_image.png");

        FileOutputStream fos = new FileOutputStream(dirFile);

        // 第一个参数：压缩格式
        // 第二个参数：压缩质量，0-100
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.close();
        bitmap.recycle();
        imageUriResId = imageResId;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          imageUri = Uri.fromFile(dirFile);
        } else {
          // Android 7.0 起需通过 FileProvider 共享文件
          imageUri =
              FileProvider.getUriForFile(
                  AppContext.getApplication(), "com.zallevia.goldentime", dirFile);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    // Null when decoding or writing fails.
    return imageUri;
  }
}
