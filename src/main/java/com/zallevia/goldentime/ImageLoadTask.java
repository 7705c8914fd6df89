/*
 * Fetches one image over HTTP on a background thread, decodes it to a Bitmap and passes the result
 * to the callback from onPostExecute. Any failure along the way becomes a null result rather than
 * a thrown exception.
 */
package com.zallevia.goldentime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the picture at execute(url) off the main thread and hands it to the callback on the
 * main thread.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final BitmapCallback callback;

    public ImageLoadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only the first url is read; calling execute with no url throws inside the try and
            // also ends as null.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            PushUtils.log("image load exception:" + e.getMessage());
            // The callback then receives null, so it must handle a failed load.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }
}
