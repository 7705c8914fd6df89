/*
 * Handles install referrer broadcasts and picks a path by the version code of the installed
 * com.android.vending package. Below the threshold it reads the "referrer" string from the intent
 * extras and saves it through InstallTracker. Otherwise it asks InstallTracker to track the
 * install with the given context.
 */
package com.zallevia.goldentime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.zallevia.goldentime.InstallTracker;

public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        int version = getVendingVersionCode(context);
        this.context = context;
        this.intent = intent;
        // A failed package lookup returns -1, which is below the threshold, so that case takes the
        // intent-extras path.
        if (version < 80837300) {
            handleReferrer();
        } else {
            InstallTracker.getInstance().trackInstall(context);
        }
    }

    private void handleReferrer() {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrer = extras.getString("referrer"); // retrieve referrer
            InstallTracker.getInstance().saveReferrer(referrer);
        }
    }

    public static int getVendingVersionCode(Context context){
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return pkgInfo.versionCode;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return -1;
    }
}
