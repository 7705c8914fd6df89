package com.brinotia.itfcmlib.bean;

/**
 * A message's "unfold" JSON: type 1 shows content as expanded text, type 2 loads content as a
 * picture.
 */
public class UnfoldBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
