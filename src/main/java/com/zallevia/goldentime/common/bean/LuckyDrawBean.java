package com.zallevia.goldentime.common.bean;

/**
 * Labels of the 3x3 lucky draw grid and the winning label, which must be an integer string.
 */
public class LuckyDrawBean {

    public String[] numbers;

    public String selected_num;

}
