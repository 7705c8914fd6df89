/*
 * Two public int counters, no_times and coin, both starting at zero.
 */
package com.zallevia.goldentime.common.bean;

public class BaoquGameBean {
    public int no_times = 0;
    public int coin = 0;
}
