package com.zallevia.goldentime;

/**
 * Listeners of ScratchController.
 */
public class ScratchListeners {

    public interface ScratchProgressListener {
        /** percent is the cleared share of the overlay, 0 to 1. */
        void onProgress(double percent);
    }
}
