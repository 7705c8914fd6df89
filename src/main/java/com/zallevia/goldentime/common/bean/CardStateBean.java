/*
 * Public status code, long coin and int cash, with a toString that prints all three on one line.
 */
package com.zallevia.goldentime.common.bean;

public class CardStateBean {

    public int status;
    public long coin;
    public int cash;

    @Override
    public String toString() {
        return "CardStateBean{" +
                "status=" + status +
                ", coin=" + coin +
                ", cash=" + cash +
                '}';
    }
}
