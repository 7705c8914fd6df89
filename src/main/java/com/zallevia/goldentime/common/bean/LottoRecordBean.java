/*
 * Serializable list of LottoRecordItem entries. Each entry holds a comma-separated picked-numbers
 * string and two int time values, shaped like the sample above the list field. The items are only
 * stored and read back through accessors.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.List;

public class LottoRecordBean implements Serializable {
    /**
     * list : [{"picked_num":"2,8,19,23","open_time":1540196004,"system_time":1540194937},
     * {"picked_num":"8,14,16,22","open_time":1540022202,"system_time":1540194937},
     * {"picked_num":"5,7,14,30","open_time":1539757008,"system_time":1540194937},
     * {"picked_num":"2,18,21,25","open_time":1539652207,"system_time":1540194937},
     * {"picked_num":"14,18,20,22","open_time":1539480005,"system_time":1540194937}]
     */

    private List<LottoRecordItem> list;

    public List<LottoRecordItem> getList() {
        return list;
    }

    public void setList(List<LottoRecordItem> list) {
        this.list = list;
    }


    public static class LottoRecordItem implements Serializable {
        private String picked_num;
        /**
         * Stored as an int, like system_time below. Sample values such as 1540196004 fit under the
         * int limit of 2147483647.
         */
        private int open_time;
        private int system_time;

        public LottoRecordItem() {
        }

        /**
         * Sets only picked_num, so open_time and system_time stay 0 until their setters run.
         */
        public LottoRecordItem(String picked_num) {
            this.picked_num = picked_num;
        }

        public String getPicked_num() {
            return picked_num;
        }

        public void setPicked_num(String picked_num) {
            this.picked_num = picked_num;
        }

        public int getOpen_time() {
            return open_time;
        }

        public void setOpen_time(int open_time) {
            this.open_time = open_time;
        }

        public int getSystem_time() {
            return system_time;
        }

        public void setSystem_time(int system_time) {
            this.system_time = system_time;
        }
    }
}
