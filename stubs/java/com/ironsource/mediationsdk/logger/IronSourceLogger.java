// Stand-in for the ironSource SDK (not served here): holder of the log tag enum passed to LogListener.
package com.ironsource.mediationsdk.logger;

public final class IronSourceLogger {
    public enum IronSourceTag {
        API,
        CALLBACK,
        INTERNAL
    }

    private IronSourceLogger() {
    }
}
