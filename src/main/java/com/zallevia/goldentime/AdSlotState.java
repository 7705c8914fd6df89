package com.zallevia.goldentime;

import java.util.ArrayList;
import java.util.List;

public class AdSlotState {

    public LoadedAd secondUnitAd;
    public String requestId;

    public SlotGroup[] groups;

    public long loadTime = 0;
    public int status = 2;      // 1=loading, 2=filled or idle, 3=failed
    public int loadingLayer = -1;
    public int filledLayer = 9999;
    public int failedRounds = 0;
    public BannerSize adSize;
    public int retryCount = 0;

    /**
     * True only for status 1 within 60 s of loadTime. markLoading does not set loadTime, so callers
     * must.
     */
    public boolean isLoading() {
        if (this.status == 1 && System.currentTimeMillis() - this.loadTime < 60000)
            return true;
        else
            return false;
    }

    public void markLoading() {
        this.status = 1;
    }

    public static class SlotGroup {
        public List<Integer> failedSlots = new ArrayList<>();
        public int slotCount = 0;
        public LoadedAd[] items;

        public SlotGroup(int length) {
            items = new LoadedAd[length];
        }

        /**
         * With slotCount 0, an empty group already counts as all failed.
         */
        boolean allFailed() {
            return (failedSlots.size() == this.slotCount);
        }
    }
}
