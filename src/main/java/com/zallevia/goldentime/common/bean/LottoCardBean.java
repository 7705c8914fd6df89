/*
 * Holds a time value and a list of CardItem records. Each CardItem has a status, an open time, a
 * card id, a URL and a comma-separated string of picked numbers. CardItem.getPickedLottoNumber
 * splits that string into an array. Both classes build debug text in toString, and the outer one
 * joins the text of every item.
 */
package com.zallevia.goldentime.common.bean;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class LottoCardBean {

    /**
     * system_time : 1542019997
     */

    private long system_time;
    private List<CardItem> list;

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public List<CardItem> getList() {
        return list;
    }

    public void setList(List<CardItem> list) {
        this.list = list;
    }

    public static class CardItem {
        /**
         * status : 0
         * open_time : 1542019995
         * card_id : 16
         * picked_num : 0,1,2,6,10,13
         */

        private int status;
        private int open_time;
        private int card_id;
        private String picked_num;
        private String card_url;

        public String getCard_url() {
            return card_url;
        }

        public void setCard_url(String card_url) {
            this.card_url = card_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOpen_time() {
            return open_time;
        }

        public void setOpen_time(int open_time) {
            this.open_time = open_time;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public String getPicked_num() {
            return picked_num;
        }

        public void setPicked_num(String picked_num) {
            this.picked_num = picked_num;
        }

        /**
         * 获取已经抽中的数字列表
         */
        public String[] getPickedLottoNumber() {
            // Null or empty yields an empty array, a single number such as "7" one string.
            // "0,1,2,6,10,13" yields six strings, untrimmed, so "1, 2" gives " 2".
            if (!TextUtils.isEmpty(picked_num)) {
                // String.split drops trailing empty strings, so "1,2," gives two entries. A
                // leading comma keeps its empty entry, so ",1" gives an empty string first.
                return picked_num.split(",");
            } else {
                return new String[0];
            }
        }

        @Override
        public String toString() {
            // Wraps the two String fields in single quotes, so a null field prints as 'null'.
            return "CardItem{" +
                    "status=" + status +
                    ", open_time=" + open_time +
                    ", card_id=" + card_id +
                    ", picked_num='" + picked_num + '\'' +
                    ", card_url='" + card_url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        String log = "";
        // Calls list.iterator() directly, so this toString needs setList to have run with a
        // non-null list first.
        Iterator<CardItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            // Each pass builds a new String. With two items, the text is the first item, the "/n"
            // marker, the second item, the marker again, and then the time suffix.
            log += iterator.next().toString() + "/n";
        }
        log += "=====>time:" +system_time;
        return log;
    }
}
