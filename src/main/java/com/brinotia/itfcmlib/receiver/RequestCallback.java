package com.brinotia.itfcmlib.receiver;

/**
 * Outcome of a push gateway call such as ITApi.setAlias.
 */
public interface RequestCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
