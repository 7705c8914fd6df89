/*
 * Opens the lotto feature. openLotto fetches the current lotto rule, stores it in PreferenceStore
 * and, based on the user's lottery status, opens either the result screen or the number chooser. A
 * progress indicator is shown around the request when the caller is a BaseActivity. A helper also
 * builds a list of selectable numbers.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.bean.NumberBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.lotto.LottoChooseActivity;
import com.zallevia.goldentime.ui.lotto.LottoResultActivity;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class LottoNavigator {
    /**
     * Returns 60 new entries numbered 1 to 60, none of them chosen.
     */
    public static ArrayList<NumberBean> createLottoNumbers() {
        ArrayList<NumberBean> numbers = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            NumberBean number = new NumberBean();
            number.setNumber(i);
            number.setChoose(false);
            numbers.add(number);
        }
        return numbers;
    }

    public static void openLotto(FragmentActivity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
        // Sent empty, so the request carries no parameters.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        ApiManager.getApiService().getLottoRule(params)
                .setOnSuccess(
                        lottoRuleBean -> onRuleLoaded(activity, lottoRuleBean)
                )
                .setOnComplete(() -> onRuleRequestDone(activity))
                .execute();
    }

    /**
     * Dismisses the progress shown in openLotto once the request completes.
     */
    private static void onRuleRequestDone(FragmentActivity activity) throws Exception {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgress();
        }
    }

    private static void onRuleLoaded(FragmentActivity activity, LottoRuleBean lottoRuleBean) throws Exception {
        PreferenceStore.getInstance().setLottoRule(lottoRuleBean);
        // A status above 1 shows results: 2 opens LottoResultActivity with the status in
        // Card_status. A status of 0 or 1 opens the chooser for a result under request code 4.
        if (UserStatusManager.getInstance().getHomeStatus().lottery_status > 1) {
            Intent intent = new Intent(activity, LottoResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Card_status", UserStatusManager.getInstance().getHomeStatus().lottery_status);
            intent.putExtras(bundle);
            activity.startActivity(intent);

        } else {
            Intent intent = new Intent(activity, LottoChooseActivity.class);
            activity.startActivityForResult(intent, 4);
        }
    }

    public static void openChooser(Context context) {
        context.startActivity(new Intent(context, LottoChooseActivity.class));
    }
}
