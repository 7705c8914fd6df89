package com.zallevia.goldentime;

/**
 * Bus event of the lotto countdown (CountDownManager): enabled false on each tick, true when it
 * runs out.
 */
public class FlagBox {
    public boolean enabled;

    public FlagBox(boolean enabled) {
        this.enabled = enabled;
    }
}
