/*
 * Public int double_reward, long coin and int reward_remaining_num, all zero until set.
 */
package com.zallevia.goldentime.common.bean;

public class DoubleRewardBean {

    public int double_reward;
    public long coin;
    public int reward_remaining_num;

}
