/*
 * Groups tasks into typed sections: the outer bean holds a list of mission types plus an int
 * play_one_dollars, and each mission type holds its own list of single tasks. Both nested classes
 * compare in ascending order by their order field, so sorting the section list and then each task
 * list gives a sequence by order. Nothing here sorts; ordering happens only when a caller sorts.
 * The lists start null and are stored exactly as passed in.
 */
package com.zallevia.goldentime.common.bean;

import java.util.List;

public class AppTaskBean {

    /**
     * Stays null until setMission_data is called; the getter hands back the stored list itself, so
     * changes made through it show up in this bean.
     */
    private List<MissionTypeBean> mission_data;
    private int play_one_dollars;

    public List<MissionTypeBean> getMission_data() {
        return mission_data;
    }

    public void setMission_data(List<MissionTypeBean> mission_data) {
        this.mission_data = mission_data;
    }

    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    public void setPlay_one_dollars(int play_one_dollars) {
        this.play_one_dollars = play_one_dollars;
    }

    /**
     * A section of tasks with its list_id, order, name, enable flag and task list. Every field
     * defaults to 0, false or null until set.
     */
    public static class MissionTypeBean implements Comparable<MissionTypeBean>{
        private int list_id;
        private int order;
        private String mission_type_name;
        private boolean enable;
        private List<SingleTaskBean> mission_list;

        public String getMission_type_name() {
            return mission_type_name;
        }

        public void setMission_type_name(String mission_type_name) {
            this.mission_type_name = mission_type_name;
        }

        public int getList_id() {
            return list_id;
        }

        public void setList_id(int list_id) {
            this.list_id = list_id;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<SingleTaskBean> getMission_list() {
            return mission_list;
        }

        public void setMission_list(List<SingleTaskBean> mission_list) {
            this.mission_list = mission_list;
        }

        /**
         * Ascending by order: a section with order 2 compared to one with order 5 gives 2 - 5 =
         * -3, so the order-2 section sorts first. Equal orders compare as 0.
         */
        @Override
        public int compareTo(MissionTypeBean o) {
            return this.order - o.order;
        }
    }


    /**
     * One task with coin and cash reward amounts, a progress pair, a status code and a mission
     * type. All ints default to 0 and all strings to null.
     */
    public static class SingleTaskBean implements Comparable<SingleTaskBean>{
        private int id;
        private int order;
        private String type_name;
        private String title;
        private boolean enable;
        private int reward_coin;
        private int reward_cash;
        private int mission_type;
        /**
         * Both progress values are stored as given. Keeping current_progres within 0..max_progres
         * is up to whoever sets them.
         */
        private int max_progres;
        private int current_progres;
        private int status;

        private String follow_platform_name;
        private String progress_desc;

        /**
         * A null description reads back as "", so callers can use the result without a null check.
         * The setter still stores null as given.
         */
        public String getProgress_desc() {
            return progress_desc == null ? "" : progress_desc;
        }

        public void setProgress_desc(String progress_desc) {
            this.progress_desc = progress_desc;
        }

        public String getFollow_platform_name() {
            return follow_platform_name;
        }

        public void setFollow_platform_name(String follow_platform_name) {
            this.follow_platform_name = follow_platform_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(int reward_coin) {
            this.reward_coin = reward_coin;
        }

        public int getReward_cash() {
            return reward_cash;
        }

        public void setReward_cash(int reward_cash) {
            this.reward_cash = reward_cash;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMax_progres() {
            return max_progres;
        }

        public void setMax_progres(int max_progres) {
            this.max_progres = max_progres;
        }

        public int getCurrent_progres() {
            return current_progres;
        }

        public void setCurrent_progres(int current_progres) {
            this.current_progres = current_progres;
        }

        public int getMission_type() {
            return mission_type;
        }

        public void setMission_type(int mission_type) {
            this.mission_type = mission_type;
        }

        /**
         * Same ascending rule as the sections: order 1 against order 4 gives -3, so the order-1
         * task sorts first.
         */
        @Override
        public int compareTo(SingleTaskBean o) {
            return this.order - o.order;
        }
    }
}
