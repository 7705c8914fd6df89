/*
 * Copies the five device values out of a UserInfoModel into public fields for the updateuserinfo
 * request body; channel always comes through as "fcm", the value UserInfoModel fixes.
 */
package com.brinotia.itfcmlib.bean;

/**
 * Body of /v1/pushaksk/updateuserinfo: the device values of a UserInfoModel.
 */
public class Info {
    public int app_id;
    public String device_token1;
    public String channel;
    public boolean open_notice;
    public String version;

    public Info(UserInfoModel model) {
        this.app_id = model.getApp_id();
        this.device_token1 = model.getDevice_token1();
        this.channel = model.getChannel();
        this.open_notice = model.isOpen_notice();
        this.version = model.getVersion();
    }
}
