/*
 * Two ints, a running cash total and a per-request cash value, both 0 until set and exposed
 * through plain getters and setters.
 */
package com.zallevia.goldentime.common.bean;

public class EveryNineResult {

    private int cash;//累计多少美元
    private int this_cash;//这次能否提现

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getThis_cash() {
        return this_cash;
    }

    public void setThis_cash(int this_cash) {
        this.this_cash = this_cash;
    }
}
