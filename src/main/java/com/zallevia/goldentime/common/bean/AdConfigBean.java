package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of /user/common/config/v2 for the ad module. advertising_config is also the shape of
 * files/ad_config.json and assets/data1.json.
 */
public class AdConfigBean {

    public AdConfig advertising_config;

    /**
     * Defaults keep a config read from incomplete JSON usable: max_used_platform is "" (callers
     * call contains on it), placements is empty, and the two timings match AdLoader's defaults.
     */
    public static class AdConfig {
        public long file_version = 0;
        /**
         * Seconds between config refreshes.
         */
        public long update_interval = 30 * 60;
        /**
         * Seconds.
         */
        public int ad_load_timeout = 20;
        /**
         * Seconds.
         */
        public int ad_refresh_interval = 60;
        /**
         * Names of the networks served through AppLovin MAX, matched with contains.
         */
        public String max_used_platform = "";
        public List<Placement> placements = new ArrayList<>();

        public AdConfig() {
        }

        public long getUpdate_interval() {
            return update_interval;
        }

        public int getAd_load_timeout() {
            return ad_load_timeout;
        }

        public int getAd_refresh_interval() {
            return ad_refresh_interval;
        }

        public String getMax_used_platform() {
            return max_used_platform;
        }

        /**
         * A named ad slot: a waterfall of layers (units), with second_units as a fallback list.
         * Used as a HashMap key by identity, so equals/hashCode are not overridden.
         */
        public static class Placement {
            public String name;
            public boolean enable;
            public List<AdUnit> units = new ArrayList<>();
            public List<AdUnit> second_units;
        }

        /**
         * One waterfall layer. type is "int", "reward", "banner", "splash", "offerwall",
         * "nativeint" or another "native..." type. parallel_units, when not empty, are loaded at
         * the same time instead of ad_id.
         */
        public static class AdUnit {
            public String platform;
            public String ad_id;
            public String type;
            public boolean enable;
            public List<Property> parallel_units = new ArrayList<>();
            public String clickable_area;
            public String closebutton_size;

            public AdUnit() {
            }
        }

        /**
         * One network ad id loaded in parallel within a layer.
         */
        public static class Property {
            public String platform;
            public String ad_id;
            public String clickable_area;
            public String closebutton_size;

            public Property() {
            }

            public Property(String platform, String ad_id, String clickable_area,
                            String closebutton_size) {
                this.platform = platform;
                this.ad_id = ad_id;
                this.clickable_area = clickable_area;
                this.closebutton_size = closebutton_size;
            }
        }
    }
}
