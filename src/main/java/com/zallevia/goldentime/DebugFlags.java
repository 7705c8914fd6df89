/*
 * Holds a global debug switch; parsing the literal "false" makes DEBUG false.
 */
package com.zallevia.goldentime;

public final class DebugFlags {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
