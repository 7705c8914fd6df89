package com.zallevia.goldentime.common.bean;

/**
 * A pending offer wall reward (element of StatusBean.fyber_offer_wall_reward) and the response of
 * offer/wall/reward. amount is in coins.
 */
public class OfferWallBean {

    public int platform_id;

    public String transaction_id;

    public int amount;

}
