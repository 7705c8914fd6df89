/*
 * Holds one push message's fields, built from a string-to-string data payload and Serializable so
 * it can travel as an Intent extra; the getters and setters give plain access to the public
 * fields.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;
import java.util.Map;

public class ITMessage implements Serializable {
    public String title;
    public String body;
    public String msg_id;
    public String extra;
    /**
     * Raw unfold text kept as received; the messaging service parses it as JSON only when it is
     * non-empty.
     */
    public String unfold;
    public int style;

    /**
     * Copies the title, body, msg_id, extra, style and unfold keys; a missing key leaves its field
     * null (style 0).
     */
    public ITMessage(Map<String, String> data) {
        this.title = data.get("title");
        this.body = data.get("body");
        this.msg_id = data.get("msg_id");
        this.extra = data.get("extra");
        // A present style value must be a decimal integer, since parseInt throws
        // NumberFormatException otherwise; an absent value means 0. Example: "2" gives style 2.
        this.style = data.get("style") == null ? 0 : Integer.parseInt(data.get("style"));
        this.unfold = data.get("unfold");
    }

    public String getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUnfold() { return unfold; }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnfold(String unfold) { this.unfold = unfold; }
}
