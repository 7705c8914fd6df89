// Stand-in for the Facebook share SDK (not served here): Messenger dialog; show() starts an ACTION_SEND Intent (to Messenger if installed).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        ShareIntents.send(activity, content, "com.facebook.orca");
    }
}
