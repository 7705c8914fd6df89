/*
 * Runs one Retrofit call with a loading dialog and main-thread callbacks: callers set the context
 * and handlers through chained setters, then call execute, which shows the dialog and enqueues the
 * call. Each result is posted to the main thread, where the dialog is dismissed and the outcome
 * goes to onSuccess or onError, followed by onComplete. A static timestamp shared by all executors
 * limits error toasts to one per eight seconds.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;

import com.zallevia.goldentime.common.http.ApiException;
import com.zallevia.goldentime.common.utils.NetworkUtils;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RequestExecutor<R> {

    /**
     * Shared across every executor, so a toast from one request suppresses toasts from the others
     * for eight seconds.
     */
    private static long lastToastTime;

    private Call<R> call;

    private Type type;
    private LoadingDialog dialog;

    private Context context;

    public RequestExecutor(Call<R> call, Type type) {
        this.call = call;
        this.type = type;
    }

    /**
     * A finishing Activity or a null context means no dialog is shown.
     */
    public RequestExecutor<R> setContext(Context context) {
        this.context = context;
        return this;
    }

    private Consumer<R> onSuccess;
    private Consumer<ApiException> onError;
    private Action onComplete;

    public RequestExecutor<R> setOnSuccess(Consumer<R> onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public RequestExecutor<R> setOnError(Consumer<ApiException> onError) {
        this.onError = onError;
        return this;
    }

    public RequestExecutor<R> setOnComplete(Action onComplete) {
        this.onComplete = onComplete;
        return this;
    }

    /**
     * Handlers are read when the result arrives, not here; a Retrofit call can be enqueued only
     * once, so call execute once per executor.
     */
    public void execute() {
        TaskRunner.runOnMainThread(RequestExecutor.this::showLoading);
        call.enqueue(new ResponseCallback());
    }

    private void showLoading() {

        if (isActivityGone()) {
            return;
        }
        if (dialog == null) {
            dialog = LoadingDialog.create(context);
        }
        dialog.show();
    }

    /**
     * A non-null context that is not an Activity always counts as alive.
     */
    private boolean isActivityGone() {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        } else {
            return context == null;
        }
    }

    class ResponseCallback implements Callback<R> {

        private ResponseCallback() {
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            TaskRunner.runOnMainThread(() -> handleResponse(response, call));
        }

        private void handleResponse(Response<R> response, Call<R> call) {
            if (!isActivityGone() && dialog != null) {
                dialog.dismiss();
            }
            // Non-2xx responses are turned into HttpException and rerouted through onFailure,
            // which posts to the main thread again.
            if (!response.isSuccessful()) {
                onFailure(call, new HttpException(response));
                return;
            }
            // Handler exceptions are only logged; if onSuccess throws, onComplete is skipped.
            try {
                if (onSuccess != null) {
                    onSuccess.accept(response.body());
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            TaskRunner.runOnMainThread(() -> handleFailure(t));
        }

        private void handleFailure(Throwable t) {
            if (!isActivityGone() && dialog != null) {
                dialog.dismiss();
            }
            try {
                // An ApiException thrown by GsonResponseConverter arrives here; only those whose
                // isNormal is false are reported to Bugly.
                if (t instanceof ApiException) {
                    if (!((ApiException) t).isNormal()) {
                        CrashReport.postCatchedException(t);
                    }
                    if (onError != null) {
                        onError.accept((ApiException) t);
                    }
                } else {
                    // When offline, the user gets at most a toast and onError is not called,
                    // though onComplete still runs.
                    if (!NetworkUtils.isNetworkConnected()) {
                        // With the last toast at 0 s, a failure at 5 s shows nothing and one at 9
                        // s shows a toast, provided the app is in the foreground.
                        if (System.currentTimeMillis() - lastToastTime > 8 * 1000 && ForegroundTracker.getInstance().isForeground()) {
                            lastToastTime = System.currentTimeMillis();
                            ToastUtils.postToast(com.zallevia.goldentime.R.string.check_connection);
                        }
                    } else {
                        // Other failures, such as timeouts or HttpException, are wrapped so
                        // onError always receives an ApiException.
                        ApiException e = new ApiException(t);
                        if (System.currentTimeMillis() - lastToastTime > 8 * 1000 && ForegroundTracker.getInstance().isForeground()) {
                            lastToastTime = System.currentTimeMillis();
                            ToastUtils.postToast(e.getMsg());
                        }
                        CrashReport.postCatchedException(e);
                        if (onError != null) {
                            onError.accept(e);
                        }
                    }
                }
                if (onComplete != null) {
                    onComplete.run();
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }
}
