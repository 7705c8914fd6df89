// Stand-in for the ironSource SDK (not served here): receives the SDK's log lines.
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
