// Stand-in for AppLovin internals (not served here): obfuscated mediation-debugger list item that NetworkDetailItem extends.
package com.applovin.impl.mediation.debugger.a;

import android.text.SpannedString;

public class c {
    public enum b {
        DETAIL
    }

    protected final b type;
    protected SpannedString c_3;
    protected SpannedString l;
    protected int e;
    protected int v;

    public c(b type) {
        this.type = type;
    }

    public boolean c() {
        return false;
    }

    public int q() {
        return 0;
    }

    public int t() {
        return 0;
    }
}
