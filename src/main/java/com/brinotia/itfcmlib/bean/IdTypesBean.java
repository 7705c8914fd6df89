package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * One receipt entry: the message ids and what happened to them (2001 received, 2002 shown,
 * 2003 clicked, 2004 click handled).
 */
public class IdTypesBean implements Serializable {
    private String[] msg_ids;
    private int type;

    public void setMsg_ids(String[] msg_ids) {
        this.msg_ids = msg_ids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
