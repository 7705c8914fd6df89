// Stand-in for the Facebook SDK (not served here): profile picture address of a user (facebook.user.picture when it is that user, else the Graph picture URL).
package com.facebook.internal;

import android.net.Uri;

public class ImageRequest {
    private ImageRequest() {
    }

    public static Uri getProfilePictureUri(String userId, int width, int height) {
        String picture = System.getProperty("facebook.user.picture");
        String id = System.getProperty("facebook.user.id");
        if (picture != null && !picture.isEmpty() && id != null && id.equals(userId)) {
            return Uri.parse(picture);
        }
        Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon()
                .appendPath(userId == null ? "" : userId)
                .appendPath("picture");
        if (width > 0) builder.appendQueryParameter("width", String.valueOf(width));
        if (height > 0) builder.appendQueryParameter("height", String.valueOf(height));
        return builder.build();
    }
}
