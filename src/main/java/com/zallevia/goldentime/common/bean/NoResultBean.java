package com.zallevia.goldentime.common.bean;

/**
 * Marker response for endpoints whose data is ignored (check status, feedback, guide, counter...).
 */
public class NoResultBean {
}
