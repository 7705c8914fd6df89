package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a scratch card (/v3/cards/scratcher/). won == 1 pays reward_coin_num + bouns and
 * reward_cash_num; otherwise only bouns. elements are the grid images in order.
 */
public class RewardBean {

    public long event_id;
    public long unique_id;
    public int won;
    public int reward_coin_num;
    public int reward_cash_num;
    public int bouns;
    public List<ElementBean> elements;

    /**
     * Never null: an absent list reads as empty.
     */
    public List<ElementBean> obtainElements() {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        return elements;
    }

    public static class ElementBean {
        public String url;
    }
}
