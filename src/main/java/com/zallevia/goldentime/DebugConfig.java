/*
 * Reports the DebugFlags.DEBUG value; DebugLog ORs it into its switch.
 */
package com.zallevia.goldentime;

public class DebugConfig {

    public static boolean isDebug() {
        return DebugFlags.DEBUG;
    }

}
