package com.zallevia.goldentime;

import android.graphics.Color;
import android.text.SpannedString;

import com.applovin.impl.mediation.debugger.a.c.b;
import com.applovin.impl.mediation.debugger.ui.b.b.b_2;

public class NetworkDetailItem extends com.applovin.impl.mediation.debugger.a.c {
    /**
     * Private so instances come only from Builder.build(); each value is copied once, so later
     * changes to the Builder do not affect an item already built.
     */
    private NetworkDetailItem(Builder builder) {
        // Receives b.DETAIL unless setType was called, because the Builder constructor sets that
        // default.
        super(builder.type);
        this.container = builder.container;
        this.c_3 = builder.text;
        this.l = builder.detailText;
        this.networkName = builder.networkName;
        this.e = builder.textColor;
        this.v = builder.detailColor;
        this.iconRes = builder.iconRes;
        this.labelRes = builder.labelRes;
        this.clickable = builder.clickable;
    }

    @Override
    public boolean c() {
        return this.clickable;
    }

    @Override
    public int q() {
        // Returns 0 when setIconRes was never called, since the Builder field is left at its int
        // default.
        return this.iconRes;
    }

    @Override
    public int t() {
        return this.labelRes;
    }

    final com.applovin.impl.mediation.debugger.ui.b.b.b_2 container;
    final boolean clickable;
    final int iconRes;
    final int labelRes;
    final String networkName;

    /**
     * Same as new Builder(continer); type starts as b.DETAIL, clickable as false and both colors
     * as Color.BLACK.
     */
    public static Builder builder(b_2 continer) {
        return new Builder(continer);
    }

    @Override
    public String toString() {
        return "NetworkDetailListItemViewModel{text=" + c_3 + ", detailText=" + l + "}";
    }

    public b_2 getContainer() {
        return container;
    }

    public static class Builder {
        b_2 container;
        SpannedString text;
        SpannedString detailText;
        /**
         * No setter here changes textColor, so it stays black unless a class in this package
         * assigns the field directly.
         */
        int textColor = Color.BLACK;
        int detailColor = Color.BLACK;
        b type;
        boolean clickable;

        int iconRes;
        int labelRes;
        String networkName;


        public Builder(b_2 continer) {
            this.container = continer;
            type = b.DETAIL;
            clickable = false;
        }

        public Builder setText(String text) {
            this.text = new SpannedString(text);
            return this;
        }

        public Builder setDetailText(String detailText) {
            // Wraps the String and delegates, so both overloads store the detail text the same
            // way.
            return setDetailText(new SpannedString(detailText));
        }

        public Builder setDetailText(SpannedString detailText) {
            this.detailText = detailText;
            return this;
        }


        public Builder setType(b type) {
            this.type = type;
            return this;
        }

        public Builder setDetailColor(int detailColor) {
            this.detailColor = detailColor;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setLabelRes(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        public Builder setNetworkName(String networkName) {
            this.networkName = networkName;
            return this;
        }

        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public NetworkDetailItem build() {
            return new NetworkDetailItem(this);
        }


    }

    public String getNetworkName() {
        return networkName;
    }
}
