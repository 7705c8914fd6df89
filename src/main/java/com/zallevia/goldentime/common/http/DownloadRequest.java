/*
 * Copies the body of a prepared Retrofit download call into a file. start executes the call on a
 * new thread and writes it through an 8 KB buffer. It posts percentages, then onSuccess or onError
 * with the caught exception, through AppContext's main handler to the DownloadListener.
 */
package com.zallevia.goldentime.common.http;

import com.zallevia.goldentime.AppContext;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Streams a download into a file off the main thread; the listener is called on the main thread.
 */
public class DownloadRequest {
    private final Call<ResponseBody> call;

    public DownloadRequest(Call<ResponseBody> call) {
        this.call = call;
    }

    /**
     * A Retrofit Call executes only once, so a second start on the same request ends in onError.
     */
    public void start(String path, DownloadListener listener) {
        new Thread(() -> {
            try {
                Response<ResponseBody> response = call.execute();
                if (!response.isSuccessful()) {
                    // Turns a non-2xx status into an exception, so the catch below reports it like
                    // a transport failure.
                    throw new HttpException(response);
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the size is unknown; then no progress is posted.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Long arithmetic: 4096 of 8192 bytes gives 50.
                            int progress = (int) (done * 100 / total);
                            AppContext.getMainHandler().post(() -> listener.onProgress(progress));
                        }
                    }
                }
                // Posted after both streams have closed, so the file is complete when onSuccess
                // runs.
                AppContext.getMainHandler().post(listener::onSuccess);
            } catch (Exception e) {
                AppContext.getMainHandler().post(() -> listener.onError(e));
            }
        }).start();
    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess();

        void onError(Throwable e);
    }
}
