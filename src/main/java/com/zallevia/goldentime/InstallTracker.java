package com.zallevia.goldentime;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The install's Play referrer: kept in preferences and reported to the server (POST user/report).
 */
public class InstallTracker {
    private static final InstallTracker INSTANCE = new InstallTracker();

    public static InstallTracker getInstance() {
        return INSTANCE;
    }

    /** Keeps the referrer of the INSTALL_REFERRER broadcast and reports it. */
    public void saveReferrer(String referrer) {
        PreferenceStore.getInstance().putString("install_referrer", referrer);
        trackInstall(AppContext.getApplication());
    }

    /**
     * Reports the install with the kept referrer. (The Play Install Referrer library, which newer
     * Play Stores answer through, is not in this build, so the kept referrer is what there is.)
     */
    public void trackInstall(Context context) {
        Map<String, Object> body = new HashMap<>();
        body.put("referrer", PreferenceStore.getInstance().getString("install_referrer", ""));
        body.put("package_name", context.getPackageName());
        ApiManager.getApiService().setInstallRefer(body)
                .setOnSuccess(result -> DebugLog.info("InstallTracker", "install reported"))
                .execute();
    }
}
