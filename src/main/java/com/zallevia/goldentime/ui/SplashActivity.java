package com.zallevia.goldentime.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinotia.itfcmlib.ITPushClient;
import com.google.gson.Gson;
import com.zallevia.goldentime.AnalyticsApi;
import com.zallevia.goldentime.ApiManager;
import com.zallevia.goldentime.ConfigManager;
import com.zallevia.goldentime.GuidStore;
import com.zallevia.goldentime.PreferenceStore;
import com.zallevia.goldentime.R;
import com.zallevia.goldentime.notification.ForegroundService;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: registers the device with the server when no token is stored, then opens the main
 * screen with this intent's extras (a notification's or a push's) passed on.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The ongoing notification, when the app config has it: started while the app is in the
        // foreground, where the service may go to the foreground.
        if (ConfigManager.getInstance().getAppConfig().notification.ongoing_notification) {
            startService(new Intent(this, ForegroundService.class));
        }
        if (PreferenceStore.getInstance().getToken() != null) {
            openMain();
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("brand", Build.BRAND);
        body.put("model", Build.MODEL);
        body.put("os_version", Build.VERSION.RELEASE);
        ApiManager.getApiService().getToken(body)
                .setOnSuccess(token -> {
                    PreferenceStore.getInstance().setToken(new Gson().toJson(token));
                    // A guid that came before the token gets its alias now.
                    String guid = GuidStore.getGuid(this);
                    if (!TextUtils.isEmpty(guid)) {
                        ITPushClient.pushReciver.onReceiveGuid(this, guid);
                    }
                    AnalyticsApi.signUp(token.getUser_id());
                    openMain();
                })
                .execute();
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
