/*
 * Takes a snapshot of this device's push state once, in the constructor: the app id and token
 * saved through PushUtils, whether notifications are enabled, and the app's version name. The
 * getters only return that snapshot, so a later token or permission change needs a new instance,
 * as Info is built from one.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brinotia.itfcmlib.utils.Utils;
import com.zallevia.goldentime.PushUtils;

/**
 * This device's values as the push gateway knows them, read when built.
 */
public class UserInfoModel {
    private final int app_id;
    private final String device_token1;
    private final String channel = "fcm";
    private final boolean open_notice;
    private String version = "";

    public UserInfoModel(Context context) {
        // The defaults 0 and "" stand when nothing has been saved yet.
        this.app_id = PushUtils.getInt(context, "app_id", 0);
        this.device_token1 = PushUtils.getString(context, "token", "");
        this.open_notice = Utils.isNotificationEnabled(context);
        // If the package lookup fails, the error is only logged and version keeps its initial "".
        try {
            this.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PushUtils.log(e.toString());
        }
    }

    public int getApp_id() {
        return app_id;
    }

    public String getDevice_token1() {
        return device_token1;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isOpen_notice() {
        return open_notice;
    }

    public String getVersion() {
        return version;
    }
}
