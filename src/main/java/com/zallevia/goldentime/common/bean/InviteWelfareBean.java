/*
 * Serializable holder for invitation data: an invite code, two counters, a cash amount and a list
 * of RewardConfig stages. Each RewardConfig describes one stage with a start and end count, two
 * coin amounts, a stage number, a display string, a status, and a map from string keys to Long
 * values, following the sample above the fields. The outer class only stores and returns these
 * values.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InviteWelfareBean implements Serializable {

    /**
     *          "invite_code":"857820",
     *          "invite_num":3,
     *          "invited":0
     *          "reward_cash":500,
     *          invite_reward_config
     *          "invite_stage":1,
     *          "status":0,
     *          "start_num":0,
     *          "end_num":5,
     *          "invite_stage_desc":"0 - 5",
     *           "reward_coin":0,
     *           "total_reward_coin":0,
     *            "config_json":{"3":90000}}
     */

    private String invite_code;
    private int invite_num;
    private int invited;
    private int reward_cash;
    /**
     * Null until set. The getter returns the stored list itself, so changes a caller makes to it
     * show up in this bean.
     */
    private List<RewardConfig> invite_reward_config;


    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public int getReward_cash() {
        return reward_cash;
    }

    public void setReward_cash(int reward_cash) {
        this.reward_cash = reward_cash;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    public List<RewardConfig> getInvite_reward_config() {
        return invite_reward_config;
    }

    public void setInvite_reward_config(List<RewardConfig> invite_reward_config) {
        this.invite_reward_config = invite_reward_config;
    }

    /**
     * Serializable because it sits in a list held by a Serializable class. Its private constructor
     * can still be called from InviteWelfareBean, because Java lets an outer class use a nested
     * class's private members.
     */
    static class RewardConfig implements Serializable {
        private int start_num;
        private int end_num;
        private long reward_coin;
        private long total_reward_coin;
        private int invite_stage;
        /**
         * Held as text such as "0 - 5" in the sample, apart from start_num and end_num. Nothing
         * here keeps it in step with them.
         */
        private String invite_stage_desc;
        private int status;

        /**
         * The map is keyed by a string with a Long value; the sample pairs key "3" with 90000.
         */
        private Map<String, Long> config_json;

        private RewardConfig() {
        }

        public int getStart_num() {
            return start_num;
        }

        public void setStart_num(int start_num) {
            this.start_num = start_num;
        }

        public int getEnd_num() {
            return end_num;
        }

        public void setEnd_num(int end_num) {
            this.end_num = end_num;
        }

        public long getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(long reward_coin) {
            this.reward_coin = reward_coin;
        }

        public long getTotal_reward_coin() {
            return total_reward_coin;
        }

        public void setTotal_reward_coin(long total_reward_coin) {
            this.total_reward_coin = total_reward_coin;
        }

        public int getInvite_stage() {
            return invite_stage;
        }

        public void setInvite_stage(int invite_stage) {
            this.invite_stage = invite_stage;
        }

        public String getInvite_stage_desc() {
            return invite_stage_desc;
        }

        public void setInvite_stage_desc(String invite_stage_desc) {
            this.invite_stage_desc = invite_stage_desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Map<String, Long> getConfig_json() {
            return config_json;
        }

        public void setConfig_json(Map<String, Long> config_json) {
            this.config_json = config_json;
        }
    }
}
