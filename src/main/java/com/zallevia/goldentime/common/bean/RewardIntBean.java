/*
 * Carries a reward result: coin total, game type, remaining count, double flag and added coins.
 */
package com.zallevia.goldentime.common.bean;

public class RewardIntBean {

    public long coin;

    public String game_type;


    public int reward_remaining_num;
    public int double_reward;

    public int add_coin;

}
