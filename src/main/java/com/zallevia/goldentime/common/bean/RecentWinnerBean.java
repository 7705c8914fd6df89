/*
 * Holds the recent-winners response as a list of name, avatar and amount entries filled by field
 * name.
 */
package com.zallevia.goldentime.common.bean;

import java.util.List;

/**
 * Recent winners list (user/recent/winners).
 */
public class RecentWinnerBean {

    /**
     * Null when the response omits list.
     */
    private List<WinnerItem> list;

    public List<WinnerItem> getList() {
        return list;
    }

    public void setList(List<WinnerItem> list) {
        this.list = list;
    }

    public static class WinnerItem {
        private String name;
        private String avatar;
        /**
         * Returned unchanged as received; this class applies no unit or scaling.
         */
        private int amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
