// Stand-in for the Facebook share SDK (not served here): share dialog; show() starts an ACTION_SEND Intent (to the Facebook app if installed).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        ShareIntents.send(activity, content, "com.facebook.katana");
    }
}
