package com.zallevia.goldentime.common.bean;

/**
 * Reply of a wheel spin: the new coin and cash totals and the id of the slot that was hit.
 */
public class LuckWheelWidBean {

    private long coin;
    private int cash;
    private int wid;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }
}
