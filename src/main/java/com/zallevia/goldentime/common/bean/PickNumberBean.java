package com.zallevia.goldentime.common.bean;

import java.util.Map;

/**
 * The six submitted lotto picks keyed 1..6, stored as JSON under pref "lotto_numbers".
 */
public class PickNumberBean {

    private Map<Integer, NumberBean> hashMap;

    public void setHashMap(Map<Integer, NumberBean> hashMap) {
        this.hashMap = hashMap;
    }
}
