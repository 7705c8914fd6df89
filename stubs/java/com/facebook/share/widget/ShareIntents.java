// Stand-in helper for the Facebook share SDK (not served here): turns share content into a plain ACTION_SEND Intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import standin.StandIn;

/**
 * Replaces the SDK share screens with plain text: title T, description D and URL u give subject T
 * and text "T\nD\nu". When the target app is absent, any handler of the Intent may take it.
 */
final class ShareIntents {
    private ShareIntents() {
    }

    static boolean send(Activity activity, ShareContent content, String targetPackage) {
        if (activity == null || content == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            if (link.getContentTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, link.getContentTitle());
                text.append(link.getContentTitle());
            }
            if (link.getContentDescription() != null) {
                if (text.length() > 0) text.append('\n');
                text.append(link.getContentDescription());
            }
        }
        if (content.getContentUrl() != null) {
            if (text.length() > 0) text.append('\n');
            text.append(content.getContentUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (targetPackage != null && isInstalled(activity, targetPackage)) {
            intent.setPackage(targetPackage);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            StandIn.log("Facebook", "no app to share with: " + e.getMessage());
            return false;
        }
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
