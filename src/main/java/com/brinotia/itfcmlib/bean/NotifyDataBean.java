/*
 * Assembles the device-side part of a message report: the constructor fills guid, IMEI, a TK value
 * and app_id from the shared ITPushClient.context, so that context must be set before any instance
 * is built. Callers then attach id_types, the list of message ids and report types; try_time stays
 * 0 unless it is set.
 */
package com.brinotia.itfcmlib.bean;

import android.content.Context;

import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.utils.Utils;
import com.zallevia.goldentime.GuidStore;
import com.zallevia.goldentime.PushUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

public class NotifyDataBean implements Serializable {

    public String guid;
    public String imei;
    public String open_id;
    public int app_id;
    /**
     * Left null by the constructor; callers fill it before the bean is sent.
     */
    public List<IdTypesBean> id_types;
    public int try_time;

    public NotifyDataBean() {
        this.guid = GuidStore.getGuid(ITPushClient.context);
        this.imei = Utils.getIMEI(ITPushClient.context);
        this.open_id = getTK();
        // Stored app_id read through PushUtils, with 0 as the default when none is saved.
        this.app_id = PushUtils.getInt(ITPushClient.context, "app_id", 0);
    }

    /**
     * Reads the TK value from the optional InnoMain SDK via reflection; empty if unavailable.
     */
    private String getTK() {
        String tk = "";
        try {
            String cls_str = "com.sylelix.innosdk.pb.InnoMain";
            Class<?> mClass = Class.forName(cls_str);
            Method checkInfo = mClass.getMethod("checkInfo", Context.class);
            // newInstance needs an accessible no-argument constructor; a missing class, method or
            // constructor, or a failing call, lands in the catch below and leaves tk as the empty
            // string.
            Object obj = mClass.newInstance();
            tk = (String) checkInfo.invoke(obj, ITPushClient.context);
            PushUtils.log("TK:" + tk);
        } catch (Exception e) {
            PushUtils.log("get TK exception:" + e.getMessage());
        }
        return tk;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getGuid() {
        return guid;
    }

    public List<IdTypesBean> getId_types() {
        return id_types;
    }

    public String getImei() {
        return imei;
    }

    public String getOpen_id() {
        return open_id;
    }

    public int getTry_time() {
        return try_time;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId_types(List<IdTypesBean> id_types) {
        this.id_types = id_types;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setTry_time(int try_time) {
        this.try_time = try_time;
    }
}
