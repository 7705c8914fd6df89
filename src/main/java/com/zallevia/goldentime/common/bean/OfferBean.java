package com.zallevia.goldentime.common.bean;

/**
 * One page of the Fyber offer feed (offers.json). code is "OK" for a usable page.
 */
public class OfferBean {

    public String code;

    public int pages;

    public Offer[] offers;

    public boolean isValid() {
        return "OK".equals(code);
    }

    public static class Offer {
    }
}
