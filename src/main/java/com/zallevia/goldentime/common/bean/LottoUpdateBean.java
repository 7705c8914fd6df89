/*
 * Serializable holder of a single long open_time value, read and written through one getter and
 * one setter.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;

public class LottoUpdateBean implements Serializable{


    /**
     * open_time : 1539238201
     */

    private long open_time;

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }
}
