/*
 * Holds a UI status code, defaulting to 2, with original and new coin and cash values.
 */
package com.zallevia.goldentime.common.bean;

public class UIStatusBean {

    public int status = 2;

    public long origin_coin;
    public int origin_cash;

    public int new_cash;
    public int new_coin;
}
