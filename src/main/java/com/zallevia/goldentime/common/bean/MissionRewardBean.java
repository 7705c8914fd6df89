package com.zallevia.goldentime.common.bean;

/**
 * Response of check-in and mission rewards. coin is the new coin total, passed to setCoin(long).
 */
public class MissionRewardBean {

    public long coin;

}
