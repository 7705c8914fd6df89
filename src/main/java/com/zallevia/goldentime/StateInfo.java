package com.zallevia.goldentime;

/**
 * Bus event posted when the lotto result screen is left, with a flag and a state.
 */
public class StateInfo {
    public boolean flag;
    public int state;

    public StateInfo(boolean flag, int state) {
        this.flag = flag;
        this.state = state;
    }
}
