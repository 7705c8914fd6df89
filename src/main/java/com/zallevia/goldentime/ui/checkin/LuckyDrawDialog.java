/*
 * Shows a lucky-draw grid in a dialog and then offers to double the prize after a reward ad. On
 * create it starts loading the ad, connects the grid's start and complete callbacks, hides the
 * grid and asks the server for the draw numbers. When they arrive they label the grid, record the
 * prize and fade the grid in. When the spin ends, the dialog closes and opens a message dialog
 * whose button plays the ad. Once the ad reports ready, a reward request with a multiple of 2 is
 * sent. Every analytics event carries the position number passed in as its page id.
 */
package com.zallevia.goldentime.ui.checkin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevia.goldentime.AnalyticsReporter;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.BaseDialog;
import com.zallevia.goldentime.LuckyBaseDialog;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.RewardAdLoader;
import com.zallevia.goldentime.UserStatusManager;
import com.zallevia.goldentime.common.bean.LuckyDrawBean;
import com.zallevia.goldentime.common.bean.RewardIntBean;
import com.zallevia.goldentime.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class LuckyDrawDialog extends BaseDialog {
    @BindView(R.id.drawView)
    LuckyDrawView drawView;
    @BindView(R.id.closeButton)
    View closeButton;
    private BaseActivity activity;
    private String pageId;
    private int coins;
    private RewardAdLoader rewardAd;

    public LuckyDrawDialog(Context context, int pos) {
        super(context, R.style.LuckyDialog);
        // The cast fails with ClassCastException unless the context is a BaseActivity; the
        // follow-up dialog and the ad loader both need it.
        this.activity = (BaseActivity) context;
        this.pageId = String.valueOf(pos);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lucky_draw);
        ButterKnife.bind(this);
        // Loading starts here so the ad may be ready by the time the player presses the double
        // button after a spin.
        rewardAd = new RewardAdLoader(activity, "game_reward", "Draw_Double");
        rewardAd.loadAd();
        closeButton.setOnClickListener(this::onCloseClick);
        drawView.setOnStart(this::logStart);
        drawView.setOnComplete(this::showCoinsDialog);
        // The grid stays invisible until the draw numbers arrive; until then the view has no
        // target cell, so a tap on Start does nothing.
        drawView.setAlpha(0);
        Map<String, Object> postData = new HashMap<>();
        postData.put("type", 1);
        ApiManager.getApiService().getDrawNumbers(postData)
                .setOnSuccess(this::showDrawResult)
                .execute();
    }

    private void onCloseClick(View view) {
        dismiss();
        AnalyticsReporter.trackEventWithExtra("Luckycoin", "ga_luckycoins_close", pageId);
    }

    private void logStart() {
        AnalyticsReporter.trackEventWithExtra("Luckycoin", "ga_luckycoins_start", pageId);
    }

    private void showCoinsDialog() {
        // This dialog is dismissed before the follow-up is built on the activity, so only the coin
        // message stays on screen.
        dismiss();
        new LuckyBaseDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(getContext().getString(R.string.coins_avaliable, coins))
                .setButtonText(R.string.double_2)
                .setSubmitListener((dialog) -> {
                    requestDoubleReward(dialog);
                })
                .show();

    }

    private void requestDoubleReward(DialogInterface dialog) {
        // If the ad fails, the empty callback sends no reward request and adds no coins.
        rewardAd.show(new RewardAdLoader.RewardAdCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onReady() {
                Map<String, Object> postData = new HashMap<>();
                postData.put("type", 1);
                // Same draw type as the first request, with a multiple of 2 for the doubled
                // reward.
                postData.put("multiple", 2);
                ApiManager.getApiService().luckydrawReward(postData)
                        .setOnSuccess(this::grantCoins)
                        .execute();
            }

            private void grantCoins(RewardIntBean res) throws Exception {
                // The added amount comes from the server's answer, not from the locally stored
                // prize.
                UserStatusManager.getInstance().addCoin(res.add_coin);
            }
        });
    }

    private void showDrawResult(LuckyDrawBean res) throws Exception {
        // The chosen number is also the prize shown in the coin message; text that is not an
        // integer makes parseInt throw here.
        coins = Integer.parseInt(res.selected_num);
        drawView.setLabels(res.numbers, res.selected_num);
        // Fades in from the alpha 0 set in onCreate, over 250 ms.
        ViewCompat.animate(drawView).alpha(1).setDuration(250).start();

    }

    @Override
    public void show() {
        super.show();
        // The show event is logged only after the dialog is actually shown.
        AnalyticsReporter.trackEventWithParam("Luckycoin", pageId);
    }
}
