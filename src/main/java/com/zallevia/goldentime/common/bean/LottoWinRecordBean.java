package com.zallevia.goldentime.common.bean;

import java.util.List;

/**
 * Lotto draw result. winning_num is "a,b,c,d,e,f"; each picked_num entry is one ticket in the same
 * form. cash is in hundredths.
 */
public class LottoWinRecordBean {

    private String winning_num;
    private List<String> picked_num;
    private int cash;
    private int coin;

    public String getWinning_num() {
        return winning_num;
    }

    public void setWinning_num(String winning_num) {
        this.winning_num = winning_num;
    }

    public List<String> getPicked_num() {
        return picked_num;
    }

    public void setPicked_num(List<String> picked_num) {
        this.picked_num = picked_num;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
