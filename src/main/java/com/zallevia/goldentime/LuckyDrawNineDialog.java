/*
 * Hosts a LuckyDrawNineView draw in a dialog that fills the window. Unlike the other dialogs, the
 * constructor itself sets the content and finds the views, which lets the three-argument
 * constructor bind a task to the draw view right after delegating. When the draw view reports a
 * reward, a LuckyDrawRewardDialog is shown over the container, and this dialog closes once that
 * one returns a result. Every dismissal posts "Close_Activity" on the default EventBus, and every
 * show logs an analytics event.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.ui.common.dialog.LuckyDrawRewardDialog;
import com.zallevia.goldentime.widget.LuckyDrawNineView;
import com.zallevia.goldentime.widget.LuckyTextView;

import org.greenrobot.eventbus.EventBus;

public class LuckyDrawNineDialog extends Dialog {

  private FrameLayout containerView;
  private ImageView closeView;
  private View wonView;
  private ImageView closeWonView;
  private Button cashOutButton;
  private LuckyDrawNineView nineView;
  private View wonViewContent;
  private LuckyTextView wonNumView;
  private LuckyTextView unitTextView;

  public LuckyDrawNineDialog(Context context) {
    this(context, R.style.WelfareDialog);
  }

  public LuckyDrawNineDialog(Context context, int themeResId) {
    super(context, themeResId);
    // Requested in the constructor before setContentView, because a window feature requested after
    // the content is set has no effect.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_lucky_draw_view);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      window.setGravity(Gravity.CENTER);
      window.setDimAmount(0.8F);
    }
    containerView = findViewById(R.id.container_view);
    closeView = findViewById(R.id.close_view);
    wonView = findViewById(R.id.won_view);
    closeWonView = findViewById(R.id.close_won_view);
    cashOutButton = findViewById(R.id.reward_cash_out_button);
    nineView = findViewById(R.id.lucky_draw_nine_view);
    wonViewContent = findViewById(R.id.won_view_content);
    wonNumView = findViewById(R.id.won_num_view);
    unitTextView = findViewById(R.id.unit_text_view);

    setCancelable(false);
    setCanceledOnTouchOutside(false);
    PressEffect.bindPressEffect(cashOutButton);
    PressEffect.bindPressEffect(closeWonView);
    PressEffect.bindPressEffect(closeView);
    cashOutButton.setOnClickListener(this::onCashOutClick);

    closeWonView.setOnClickListener(this::onCloseWonClick);
    this.closeView.setOnClickListener(this::onCloseClick);

    nineView.setOnRewardListener(new LuckyDrawNineView.RewardListener() {
      @Override public void onReward(ShardBean.Reward reward) {
        new LuckyDrawRewardDialog(context, containerView, reward)
            .show(result -> onRewardFinished(result));
      }

      // Closes this dialog no matter what result the reward dialog returns, true or false.
      private void onRewardFinished(Boolean result) {
        dismiss();
      }
    });
    setOnDismissListener(new OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        // This listener fires on every dismiss, so the close, cash-out, won-view and reward paths
        // all post the event.
        EventBus.getDefault().post("Close_Activity");
      }
    });
  }

  private void onCashOutClick(View view) {
    // Clears the lucky_draw_nine_show preference, as the close and won-view paths also do; the
    // reward-result path only dismisses.
    PreferenceStore.getInstance().putBoolean("lucky_draw_nine_show", false);
    new LuckyDrawRewardDialog(view.getContext())
        .setCallback(result -> { });
    dismiss();
  }

  private void onCloseWonClick(View view) {
    // Shrinks the won view to zero scale over 500 ms with an ease-in-out curve. Only when that
    // animation ends does it hide the view, clear the flag and dismiss.
    ViewCompat.animate(wonView)
        .scaleX(0).scaleY(0)
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(500)
        .withEndAction(this::hideWonView)
        .start();
  }

  private void hideWonView() {
    wonView.setVisibility(View.GONE);
    PreferenceStore.getInstance().putBoolean("lucky_draw_nine_show", false);
    dismiss();
  }

  private void onCloseClick(View view) {
    this.dismiss();
    PreferenceStore.getInstance().putBoolean("lucky_draw_nine_show", false);
    AnalyticsReporter.trackPlainEvent("WinPaypalGuide", "ga_close_click");
  }

  public LuckyDrawNineDialog(Context context, ShardBean.TaskItem taskItem, String taskId) {
    this(context);
    // This works only because the delegated constructor has already set the content and found
    // nineView.
    nineView.bindTask(taskItem, taskId);
  }

  @Override public void show() {
    super.show();
    AnalyticsReporter.trackEventWithWay("WinPaypalGuide","firsttime");
  }
}
