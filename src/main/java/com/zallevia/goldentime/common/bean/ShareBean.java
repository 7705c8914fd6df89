/*
 * Carries the four share strings returned for one platform, filled from JSON by field name and
 * read through plain getters.
 */
package com.zallevia.goldentime.common.bean;

/**
 * Share content for one platform (user/share/get). Not the same as ShareConfigBean.ShareBean.
 */
public class ShareBean {

    private String share_title;
    private String share_text;
    /**
     * Passed along as the server sent it; no URL check is made here.
     */
    private String share_pic;
    /**
     * May be null when absent; nothing here supplies a default.
     */
    private String share_domain_url;

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getShare_domain_url() {
        return share_domain_url;
    }

    public void setShare_domain_url(String share_domain_url) {
        this.share_domain_url = share_domain_url;
    }
}
