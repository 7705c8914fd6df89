/*
 * Holds the version-check reply. Callers read version_code and type to decide whether the update
 * dialog shows, and new_app to offer a different app.
 */
package com.zallevia.goldentime.common.bean;

/**
 * Response of /app/version. type 1/2/3 selects how often the update dialog may show; a non-empty
 * new_app.app_package_url asks the user to install another app instead.
 */
public class UpdateBean {

    /**
     * Null when the reply has no new_app object.
     */
    private NewApp new_app;
    private int version_code;
    /**
     * Stored as sent; the 1/2/3 meanings are applied by callers, not here.
     */
    private int type;
    private String subject;
    private String content;

    public NewApp getNew_app() {
        return new_app;
    }

    public void setNew_app(NewApp new_app) {
        this.new_app = new_app;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Describes another app to install, read directly through its public fields with no getters.
     */
    public static class NewApp {
        public String app_package_url;
        public String app_icon_url;
        public String app_name;
        public String content;
    }
}
