/*
 * Base activity that puts every screen into sticky immersive fullscreen and registers it with the
 * default EventBus. During onCreate it calls the subclass hooks in a fixed order: layout from
 * getLayoutId, then onBaseCreate, then ButterKnife binding, then handleIntent. Time on screen is
 * counted from the end of onCreate, minus the time spent paused, and passed to onReportDuration
 * when back is pressed. Event work goes through post, which runs on the handler's thread and drops
 * the task if the activity is finishing.
 */
package com.zallevia.goldentime.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import com.zallevia.goldentime.DebugLog;
import com.zallevia.goldentime.DisplayUtils;
import com.zallevia.goldentime.LifecycleBinder;
import com.zallevia.goldentime.LoadingDialog;
import com.zallevia.goldentime.PressEffect;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.ToastUtils;
import com.zallevia.goldentime.common.http.ApiException;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
  public Context context;

  /**
   * Static, so the flag is shared by every BaseActivity instance: once any activity shows the
   * dialog for code 9035, other activities that receive the same event skip showing theirs.
   */
  private static boolean isFraudUserShowing;
  private AlertDialog fraudUserDialog;

  private Handler mHandler = new Handler();
  private LoadingDialog mProgressDialog;

  /**
   * Start of the measured span; setStartTime can replace it, and a value of zero or less turns off
   * reporting in onBackPressed.
   */
  private long mStartTime;
  private long mPauseTime = 0;
  /**
   * Sum of all paused spans: each onResume adds the time since the last onPause.
   */
  private long mPauseDuration = 0;

  public void setStartTime(long start) {
    mStartTime = start;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    );

    // Guarded because EventBus throws when a subscriber that is already registered registers
    // again.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    context = this;
    int layout = getLayoutId();
    // A layout id of 0 means no content view is set here; a subclass can set its own in
    // onBaseCreate.
    if (layout != 0) {
      setContentView(layout);
    }
    // ButterKnife binds only after this hook returns, so bound view fields are still unset inside
    // onBaseCreate.
    onBaseCreate(savedInstanceState);
    ButterKnife.bind(this);
    handleIntent(getIntent());
    mStartTime = System.currentTimeMillis();
  }

  protected void onBaseCreate(Bundle savedInstanceState) {

  }

  public void handleIntent(Intent intent) {

  }

  protected int getLayoutId() {
    return 0;
  }

  protected boolean keyBack() {
    return false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Example: start at 1000, one pause from 5000 to 8000 and back at 12000 gives 12000 - 1000 -
    // 3000 = 8000 ms reported.
    if (mStartTime > 0) {
      onReportDuration(System.currentTimeMillis() - mStartTime - mPauseDuration);
    }
  }

  public void onReportDuration(long duration) {

  }

  @Subscribe
  public void onEvent(ApiException e) {
    // EventBus delivers on the posting thread by default, so the dialog work is moved onto the
    // handler's thread and dropped if the activity is finishing.
    post(() -> {
      if (e.getCode() == 9035) {
        // Built once per activity and then reused; it is not cancelable, so only OK closes it, and
        // OK ends the process.
        if (fraudUserDialog == null) {
          fraudUserDialog = new AlertDialog.Builder(BaseActivity.this)
              .setTitle("Error")
              .setMessage(e.getMsg())
              .setPositiveButton("OK", (dialog, which) -> {
                try {
                  System.exit(1);
                } catch (SecurityException exception) {
                }
              })
              .setCancelable(false).create();
        }

        if (!isFraudUserShowing) {
          isFraudUserShowing = true;
          fraudUserDialog.show();
        }
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
      );
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent runs first so that later getIntent calls see the new intent rather than the one
    // that started the activity.
    setIntent(intent);
    handleIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Zero until the first onPause, so the first resume after onCreate adds nothing.
    if (mPauseTime > 0) {
      mPauseDuration += System.currentTimeMillis() - mPauseTime;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mPauseTime = System.currentTimeMillis();
  }

  protected void showToast(String msg) {
    ToastUtils.showShortToast(msg);
  }

  protected void showToast(int res) {
    ToastUtils.showShortToast(res);
  }

  protected String getTextViewText(TextView view) {
    return view.getText()
        .toString()
        .trim();
  }

  public void showProgress() {
    if (mProgressDialog == null) {
      mProgressDialog = LoadingDialog.create(this);
    }

    // An already visible dialog returns early, so its message is not replaced.
    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("Progress", getClass().getSimpleName(), "show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.show();
      mProgressDialog.setMessageResId(R.string.load_message);
    }
  }

  public void showProgress(int msgRes) {
    if (mProgressDialog == null) {
      mProgressDialog = LoadingDialog.create(this);
    }

    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.setMessageResId(msgRes);
      mProgressDialog.show();
    }
  }

  public void showProgress(String msg) {
    if (mProgressDialog == null) {
      mProgressDialog = LoadingDialog.create(this);
    }

    if (mProgressDialog.isShowing()) {
      return;
    }

    DebugLog.debug("show wait dialog");
    if (!isFinishing()) {
      mProgressDialog.show();
      mProgressDialog.setMessage(msg);
    }
  }

  public void dismissProgress() {
    // Does nothing when no dialog was ever created or when the activity is finishing.
    if (mProgressDialog == null) {
      return;
    }

    if (isFinishing()) {
      return;
    }
    if (mProgressDialog.isShowing()) {
      DebugLog.debug("dismiss wait dialog");
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    // Removes every queued post, so none of them runs after destroy.
    if (mHandler != null)
      mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  public void post(Runnable runnable) {
    post(runnable, 0);
  }

  public void post(Runnable runnable, long delay) {
    mHandler.postDelayed(() -> {
      // Checked when the task runs, not when it is posted, so a delayed task is dropped if the
      // activity started finishing in the meantime.
      if (isFinishing()) {
        return;
      }
      runnable.run();
    }, delay);
  }

  protected void setClick(View btn, Runnable runnable) {
    PressEffect.bindPressEffect(btn);
    // throttleFirst lets the first click through and drops any further click within the next 500
    // ms.
    RxView.clicks(btn)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .compose(LifecycleBinder.bindLifecycle(this))
        .subscribe(aVoid -> runnable.run());
  }

  protected void setClick(View btn, Runnable runnable, int sec) {
    PressEffect.bindPressEffect(btn);
    RxView.clicks(btn)
        .throttleFirst(sec, TimeUnit.SECONDS)
        .compose(LifecycleBinder.bindLifecycle(this))
        .subscribe(aVoid -> runnable.run());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 3 with RESULT_OK is passed on as this activity's own RESULT_OK for its caller.
    if (resultCode == RESULT_OK && requestCode == 3) {
      setResult(RESULT_OK);
    }
  }

  public int px(float dpValue) {
    return DisplayUtils.dpToPx(this, dpValue);
  }
}
