// Stand-in for AppLovin (not served here): the full-screen ad activity type FullscreenAdLayout lays out (type only).
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
}
