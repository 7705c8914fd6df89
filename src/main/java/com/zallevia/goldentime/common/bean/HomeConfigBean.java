/*
 * Home-screen entries stored as HomeConfig objects. Each entry carries its own list of HomeConfig,
 * so entries can nest into a tree of any depth, and every level's list starts empty rather than
 * null.
 */
package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigBean {
    public List<HomeConfig> list = new ArrayList<>();

    public static class HomeConfig {
        public String game_id;
        public String name;
        public String type;
        public String icon;
        public String pkg_url;
        public String cover;
        public int max_version;
        public String tag;
        public String orientation;
        public int status;
        public int size;
        public long open_time;
        public boolean shake;
        /**
         * Entries default to enabled and not preloaded; the remaining fields are null or 0 until
         * set.
         */
        public boolean enable = true;
        public int version;
        public int min_version;
        public int players;
        public int height;
        public boolean preload = false;
        public String url;
        public List<HomeConfig> list = new ArrayList<>();
    }
}
