package com.brinotia.itfcmlib.bean;

/**
 * Body of /v1/pushaksk/userbindalias: binds an alias to this device's guid.
 */
public class AliasBean {
    public int app_id;
    public String guid;
    public String alias;

    public AliasBean(int app_id, String guid, String alias) {
        this.app_id = app_id;
        this.guid = guid;
        this.alias = alias;
    }
}
