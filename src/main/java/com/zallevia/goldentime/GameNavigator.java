/*
 * Routes a game id to the screen that runs it. openGame matches the id against fixed strings and
 * does nothing for a null activity or an unknown id. Lotto goes through LottoNavigator, and the
 * wheel waits for its config from the API before starting LuckPanActivity. Slots and knife build a
 * HomeConfig from the app config and hand it to GameManager, which calls back when loading ends.
 * finishCurrent decides whether the calling activity closes once the target is started or loaded.
 */
package com.zallevia.goldentime;

import android.content.Intent;

import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.common.bean.HomeConfigBean;
import com.zallevia.goldentime.common.bean.LuckWheelConfigBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.luckpan.LuckPanActivity;
import com.zallevia.goldentime.ui.offerwall.OfferwallActivity;

public class GameNavigator {
    public static void openGame(BaseActivity activity, String gameId, boolean finishCurrent) {
        if (activity == null) return;

        if ("scratch".equals(gameId)) {
            // Started by class name with REORDER_TO_FRONT, so an existing MainActivity is brought
            // forward instead of stacked. finishCurrent is ignored for this id.
            Intent intent = new Intent().setClassName(activity, "com.zallevia.goldentime.ui.main.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if ("lotto".equals(gameId) || "mega".equals(gameId)) {
            LottoNavigator.openLotto(activity);
            // The current activity finishes right after the rule request is sent, before its
            // response arrives.
            if (finishCurrent) {
                activity.finish();
            }
        } else if ("wheel".equals(gameId)) {
            // The activity is opened only from the success callback, so a failed config request
            // opens nothing.
            ApiManager.getApiService().getLuckWheelConfig()
                    .setContext(activity)
                    .setOnSuccess(luckWheelConfigBean -> openLuckWheel(activity, finishCurrent, luckWheelConfigBean))
                    .execute();
        } else if ("offer_wall".equals(gameId)) {
            // These three cases are deferred through the activity's post rather than run inline.
            activity.post(() -> openOfferWall(activity));
        } else if ("slots".equals(gameId)) {
            activity.post(() -> openSlots(activity, finishCurrent));
        } else if ("knife".equals(gameId)) {
            activity.post(() -> openKnife(activity, finishCurrent));
        }
    }

    private static void openLuckWheel(BaseActivity activity, boolean finishCurrent, LuckWheelConfigBean luckWheelConfigBean) throws Exception {
        Intent intent = new Intent(activity, LuckPanActivity.class);
        // The config travels as the Luck_Config extra.
        intent.putExtra("Luck_Config", luckWheelConfigBean);
        activity.startActivity(intent);
        if (finishCurrent) activity.finish();
    }

    private static void openOfferWall(BaseActivity activity) {
        activity.startActivity(new Intent(activity, OfferwallActivity.class));
    }

    private static void openSlots(BaseActivity activity, boolean finishCurrent) {
        // The progress indicator stays up until GameManager reports success or error, and only
        // success closes the current activity.
        activity.showProgress();
        // getAppConfig().slots must not be null here, since its url, pkg_url and version are read
        // directly.
        ConfigBean.AppConfig.Slots slots = ConfigManager.getInstance().getAppConfig().slots;
        HomeConfigBean.HomeConfig homeConfig = new HomeConfigBean.HomeConfig();
        homeConfig.game_id = "slots";
        homeConfig.url = slots.url;
        homeConfig.pkg_url = slots.pkg_url;
        homeConfig.version = slots.version;
        GameManager.INSTANCE.startGame(activity, homeConfig, new GameManager.LoadCallback() {
            @Override
            public void onSuccess(String path) {
                activity.dismissProgress();
                if (finishCurrent) {
                    activity.finish();
                }
            }

            @Override
            public void onProgress(int percentage) {

            }

            @Override
            public void onError(Throwable throwable) {
                activity.dismissProgress();
            }
        });
    }

    private static void openKnife(BaseActivity activity, boolean finishCurrent) {
        // Same flow as openSlots, using the knife entry of the app config.
        activity.showProgress();
        ConfigBean.AppConfig.Knife knife = ConfigManager.getInstance().getAppConfig().knife;
        HomeConfigBean.HomeConfig homeConfig = new HomeConfigBean.HomeConfig();
        homeConfig.game_id = "knife";
        homeConfig.url = knife.url;
        homeConfig.pkg_url = knife.pkg_url;
        homeConfig.version = knife.version;
        GameManager.INSTANCE.startGame(activity, homeConfig, new GameManager.LoadCallback() {
            @Override
            public void onSuccess(String path) {
                activity.dismissProgress();
                if (finishCurrent) {
                    activity.finish();
                }
            }

            @Override
            public void onProgress(int percentage) {

            }

            @Override
            public void onError(Throwable throwable) {
                activity.dismissProgress();
            }
        });
    }
}
