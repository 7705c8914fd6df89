package com.zallevia.goldentime.common.bean;

import java.io.Serializable;

/**
 * One selectable lotto number (1-60) and whether it is chosen. Serializable because the picks
 * travel in a fragment Bundle as a HashMap<Integer, NumberBean>.
 */
public class NumberBean implements Serializable {

    private int number;
    private boolean choose;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
