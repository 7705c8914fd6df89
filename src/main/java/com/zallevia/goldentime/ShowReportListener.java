/*
 * Single-method callback that the offerwall loaders invoke right before showing content.
 */
package com.zallevia.goldentime;

public interface ShowReportListener {
    void onShowReport();
}
