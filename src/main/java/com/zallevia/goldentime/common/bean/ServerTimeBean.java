package com.zallevia.goldentime.common.bean;

/**
 * Response type of an ApiService endpoint that no caller reads, so it declares no fields.
 */
public class ServerTimeBean {
}
