package com.zallevia.goldentime;

import android.content.Context;

/**
 * Who the events are from: the app's cid, the user, the open id and the channel.
 */
public class SessionInfo {
    public String cid;
    public String userId;
    public String acOpenId;
    public String channel;

    public SessionInfo(Context context) {
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
