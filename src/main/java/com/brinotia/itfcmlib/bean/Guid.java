package com.brinotia.itfcmlib.bean;

/**
 * The data of the updateuserinfo reply: the device's id at the push gateway.
 */
public class Guid {
    private String guid;

    public String getGuid() {
        return guid;
    }
}
