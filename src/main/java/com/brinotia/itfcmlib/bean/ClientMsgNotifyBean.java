package com.brinotia.itfcmlib.bean;

/**
 * Body of /v1/pushaksk/clientmsgnotify: a message receipt.
 */
public class ClientMsgNotifyBean {
    private NotifyDataBean notify_data;

    public void setNotify_data(NotifyDataBean notify_data) {
        this.notify_data = notify_data;
    }
}
