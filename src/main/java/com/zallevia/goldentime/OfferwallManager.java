/*
 * Singleton cache of offerwall providers. getLoader returns one shared loader per kind, creating
 * it on the first request and otherwise rebinding it to the given activity.
 */
package com.zallevia.goldentime;

import com.zallevia.goldentime.ui.base.BaseActivity;

public class OfferwallManager {

    private IronSourceOfferwall ironSourceLoader;
    private TapjoyOfferwallLoader tapjoyLoader;
    private FyberOfferwallLoader fyberLoader;

    private OfferwallManager() {
    }

    public static OfferwallManager getInstance() {
        return OfferwallManager.SingletonHolder.INSTANCE;
    }

    /**
     * Only "ironsource" and "tapjoy" are matched exactly; any other string yields the Fyber
     * loader. The provider string is also passed to the constructor, and a reused loader keeps the
     * string it was created with.
     */
    public OfferwallProvider getLoader(BaseActivity activity, String provider) {
        DebugLog.log("create %s offerwall loader", provider);

        if (provider.equals("ironsource")) {
            if (ironSourceLoader == null) {
                ironSourceLoader = new IronSourceOfferwall(activity, provider);
            } else {
                ironSourceLoader.setActivity(activity);
            }
            return ironSourceLoader;
        } else if (provider.equals("tapjoy")) {
            if (tapjoyLoader == null) {
                tapjoyLoader = new TapjoyOfferwallLoader(activity, provider);
            } else {
                tapjoyLoader.setActivity(activity);
            }
            return tapjoyLoader;
        } else {
            if (fyberLoader == null) {
                fyberLoader = new FyberOfferwallLoader(activity, provider);
            } else {
                fyberLoader.setActivity(activity);
            }
            return fyberLoader;
        }
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    static class SingletonHolder {
        private static OfferwallManager INSTANCE = new OfferwallManager();
    }
}
