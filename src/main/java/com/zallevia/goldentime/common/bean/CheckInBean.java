/*
 * A list of per-day check-in entries, each holding coin amounts, extra coin and cash amounts, a
 * day number, two status codes and a mission id. The list starts empty rather than null, so
 * getList on a fresh bean can be iterated at once. setList replaces the list with whatever is
 * passed, including null.
 */
package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;

public class CheckInBean {

    private ArrayList<CheckInData> list = new ArrayList<>();

    public ArrayList<CheckInData> getList() {
        return list;
    }

    public void setList(ArrayList<CheckInData> list) {
        this.list = list;
    }

    /**
     * Every field is an int that defaults to 0, so an entry that was never filled in reads as day
     * 0 with zero rewards and status 0.
     */
    public static class CheckInData {

        private int coin;

        private int extra_cash;

        private int extra_coin;

        private int day;

        private int status;

        private int draw_status;

        private int mission_id;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getExtra_cash() {
            return extra_cash;
        }

        public void setExtra_cash(int extra_cash) {
            this.extra_cash = extra_cash;
        }

        public int getExtra_coin() {
            return extra_coin;
        }

        public void setExtra_coin(int extra_coin) {
            this.extra_coin = extra_coin;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDraw_status() {
            return draw_status;
        }

        public void setDraw_status(int draw_status) {
            this.draw_status = draw_status;
        }

        public int getMission_id() {
            return mission_id;
        }

        public void setMission_id(int mission_id) {
            this.mission_id = mission_id;
        }
    }
}
