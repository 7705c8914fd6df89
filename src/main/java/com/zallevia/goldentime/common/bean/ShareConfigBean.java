/*
 * Holds a list of share platforms, each with a numeric id and a name, as returned by
 * getShareConfig.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享配置
 */
@Deprecated
public class ShareConfigBean {

    /**
     * Stays null until set; getList returns this same list, not a copy.
     */
    public ArrayList<ShareBean> list;

    public ArrayList<ShareBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShareBean> list) {
        this.list = list;
    }

    /**
     * 分享
     */
    public static class ShareBean implements Serializable {

        private int platform_id;
        private String platform_name;

        /**
         * Getter and setter names drop the underscores of platform_id and platform_name, so the
         * accessor names differ from the field names.
         */
        public int getPlatformid() {
            return platform_id;
        }

        public void setPlatformid(int platformid) {
            this.platform_id = platformid;
        }

        public String getPlatformname() {
            return platform_name;
        }

        public void setPlatformname(String platformname) {
            this.platform_name = platformname;
        }
    }

}
