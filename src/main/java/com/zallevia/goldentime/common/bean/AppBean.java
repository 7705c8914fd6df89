/*
 * Deprecated plain holder of update information as strings: an app version with its package URL,
 * plus a full and an incremental resource version, each paired with its own URL. Every field
 * starts null and is read and written only through its getter and setter, which add no checks.
 */
package com.zallevia.goldentime.common.bean;

@Deprecated
public class AppBean {

    /**
     * Versions are kept as strings, so any comparison of which version is newer is left to the
     * caller.
     */
    private String version;
    private String apk_url;
    private String resource_version;
    private String resource_url;
    private String incre_resource_version;//增量
    private String incre_resource_url;//增量

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getResource_version() {
        return resource_version;
    }

    public void setResource_version(String resource_version) {
        this.resource_version = resource_version;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getIncre_resource_version() {
        return incre_resource_version;
    }

    public void setIncre_resource_version(String incre_resource_version) {
        this.incre_resource_version = incre_resource_version;
    }

    public String getIncre_resource_url() {
        return incre_resource_url;
    }

    public void setIncre_resource_url(String incre_resource_url) {
        this.incre_resource_url = incre_resource_url;
    }
}
