/*
 * Holds a card wheel response: interval, cost, opportunity count and a list of results, each a
 * type and an amount, as returned by getCardWheel.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务器返回的数据
 */
public class WheelDataBean implements Serializable {
    public int interval;
    public int cost;
    public int opportunity;
    /**
     * Null until set; Java serialization of the outer bean needs every element to be Serializable,
     * which WheelResultBean is.
     */
    public ArrayList<WheelResultBean> list;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getOpportunity() {
        return opportunity;
    }

    public void setOpportunity(int opportunity) {
        this.opportunity = opportunity;
    }

    public ArrayList<WheelResultBean> getList() {
        return list;
    }

    public void setList(ArrayList<WheelResultBean> list) {
        this.list = list;
    }

    //服务器返回数据中的list
    public static class WheelResultBean implements Serializable {
        /**
         * Private with accessors, unlike the public fields of the outer bean.
         */
        private int type;

        private int amount;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
