// Stand-in for AppLovin internals (not served here): obfuscated mediation-debugger container type held by NetworkDetailItem (type only).
package com.applovin.impl.mediation.debugger.ui.b.b;

public class b_2 {
}
