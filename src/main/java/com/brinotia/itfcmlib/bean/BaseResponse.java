package com.brinotia.itfcmlib.bean;

/**
 * The push gateway's reply: code 0 is success, msg tells why not, data is the payload.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
