package com.zallevia.goldentime.ui.common.adapter;

import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.AppContext;
import com.zallevia.goldentime.DeviceInfo;
import com.zallevia.goldentime.R;

/**
 * The recent winners strip of RecentWinnerView. The view gives it no data, so it loads the
 * winners itself (user/recent/winners) when it is made.
 */
public class MeRecentWinnerAdapter extends RecentWinnerAdapter {

    public MeRecentWinnerAdapter() {
        super(R.layout.layout_me_recent_winner_item);
        ApiManager.getApiService()
                .getWinners(DeviceInfo.getAppVersion(AppContext.getApplication()))
                .setOnSuccess(bean -> {
                    if (bean.getList() != null) {
                        setWinners(bean.getList());
                    }
                })
                .execute();
    }
}
