/*
 * Serializable rule table of six LottoRewardBean fields, one for each match_N_reward key in the
 * sample above. Each pairs an int reward type with an int amount. Nothing here selects a field by
 * a count value, so callers pick the getter they need.
 */
package com.zallevia.goldentime.common.bean;

import java.io.Serializable;

public class LottoRuleBean implements Serializable {

    /**
     * match_1_reward : {"reward_type":2,"amount":10}
     * match_2_reward : {"reward_type":2,"amount":20}
     * match_3_reward : {"reward_type":2,"amount":300}
     * match_4_reward : {"reward_type":3,"amount":10000}
     * match_5_reward : {"reward_type":3,"amount":100000}
     * match_6_reward : {"reward_type":3,"amount":1000000}
     */

    private LottoRewardBean match_1_reward;
    /**
     * Any of the six fields may be null if it was never set, and its getter returns it as stored.
     */
    private LottoRewardBean match_2_reward;
    private LottoRewardBean match_3_reward;
    private LottoRewardBean match_4_reward;
    private LottoRewardBean match_5_reward;
    private LottoRewardBean match_6_reward;

    public LottoRewardBean getMatch_1_reward() {
        return match_1_reward;
    }

    public void setMatch_1_reward(LottoRewardBean match_1_reward) {
        this.match_1_reward = match_1_reward;
    }

    public LottoRewardBean getMatch_2_reward() {
        return match_2_reward;
    }

    public void setMatch_2_reward(LottoRewardBean match_2_reward) {
        this.match_2_reward = match_2_reward;
    }

    public LottoRewardBean getMatch_3_reward() {
        return match_3_reward;
    }

    public void setMatch_3_reward(LottoRewardBean match_3_reward) {
        this.match_3_reward = match_3_reward;
    }

    public LottoRewardBean getMatch_4_reward() {
        return match_4_reward;
    }

    public void setMatch_4_reward(LottoRewardBean match_4_reward) {
        this.match_4_reward = match_4_reward;
    }

    public LottoRewardBean getMatch_5_reward() {
        return match_5_reward;
    }

    public void setMatch_5_reward(LottoRewardBean match_5_reward) {
        this.match_5_reward = match_5_reward;
    }

    public LottoRewardBean getMatch_6_reward() {
        return match_6_reward;
    }

    public void setMatch_6_reward(LottoRewardBean match_6_reward) {
        this.match_6_reward = match_6_reward;
    }

    /**
     * Serializable so the outer rule table can be serialized together with its six fields.
     * reward_type stays a raw int, and this class gives it no meaning.
     */
    public static class LottoRewardBean implements Serializable {
        private int reward_type;
        /**
         * An int, so it cannot hold amounts above 2147483647. The largest sample value, 1000000,
         * fits.
         */
        private int amount;

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }


}
