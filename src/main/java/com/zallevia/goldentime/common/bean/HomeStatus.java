/*
 * Public fields for a status code and two time values, shaped like the sample below.
 */
package com.zallevia.goldentime.common.bean;

public class HomeStatus {

	// {"system_time":1541231418,"lottery_open_time":1541231406,"lottery_status": "3"}
	public int lottery_status;
	public long system_time;
	public long lottery_open_time;
}
