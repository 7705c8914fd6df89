/*
 * Holds two configuration groups, app settings and game settings. Each group is a BaseConfig
 * subclass whose constructor overwrites the shared defaults for file version, config version,
 * refresh interval, module id and file name. Every nested setting block is created with built-in
 * defaults when its field is initialized, so a new ConfigBean has all blocks non-null and usable
 * before anything else fills it. Most settings are public fields that are read directly. A few
 * getters add fallbacks: the lazily built share platform list, and the LuckWheel intervals that
 * treat 0 as unset.
 */
package com.zallevia.goldentime.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置的DataBean
 */
public class ConfigBean {
    /**
     * Both groups start as fresh default instances, so reading app_config.gift works on a new
     * bean. The fields are public, though, and can still be reassigned, including to null.
     */
    public AppConfig app_config = new AppConfig();//与App相关（基础配置集合）
    public GameConfig game_config = new GameConfig();//与game相关

    /**
     * Empty by default, so a game config with no games loaded gives an empty list rather than
     * null.
     */
    public static class GameConfig extends BaseConfig {
        public List<Game> games = new ArrayList<>();

        /**
         * Runs after the BaseConfig field initializers, so these values replace its defaults. For
         * example, update_interval becomes 2 * 60 * 60 = 7200 seconds, four times the 1800-second
         * default.
         */
        public GameConfig() {
            file_version = 20190101150110L;
            config_version = 1;
            update_interval = 2 * 60 * 60;
            module_id = 5;
            fileName = "game_config.json";
        }


        /**
         * Every string field starts as "" except orientation, which starts as "portrait". enable
         * starts false, so an entry stays off until its flag is set to true.
         */
        public static class Game {
            public String name = "";
            public String entry_url = "";
            public String cover_url = "";
            public String recommend_url = "";
            public String orientation = "portrait";
            public boolean enable = false;

            @Override
            public String toString() {
                return "Game{" +
                        "name='" + name + '\'' +
                        ", entry_url='" + entry_url + '\'' +
                        ", cover_url='" + cover_url + '\'' +
                        ", recommend_url='" + recommend_url + '\'' +
                        ", orientation='" + orientation + '\'' +
                        ", enable=" + enable +
                        '}';
            }
        }

    }

    public static class AppConfig extends BaseConfig {

        public String h5UrlBase = "https://static.app.example/withdraw-h5/index.html";
        public Gift gift = new Gift();
        public Lottery lottery = new Lottery();
        public LuckWheel luck_wheel = new LuckWheel();
        public Notification notification = new Notification();
        public SplashAd splashAd = new SplashAd();
        public Scratch scratch = new Scratch();
        public Slots slots = new Slots();
        public Knife knife = new Knife();
        public Withdraw withdraw = new Withdraw();
        public GameBanner game_banner = new GameBanner();//home runner上方的banner
        /**
         * Private and without a setter in this class, so code here reaches it only through
         * getShare_platform_list, which fills in defaults.
         */
        private List<SharePlatform> share_platform_list;//分享 平台集合 配置
        public EnterGame interstitialenter_int = new EnterGame();
        public ResultAd resultad = new ResultAd();
        public ExtraToast extra_toast = new ExtraToast();

        /**
         * Same override order as in GameConfig. Here update_interval is 30 * 60 = 1800 seconds and
         * config_version is 1, both equal to the BaseConfig defaults, so only file_version,
         * module_id and fileName actually change.
         */
        public AppConfig() {
            file_version = 20190101010101L;
            config_version = 1;
            update_interval = 30 * 60;
            module_id = 4;
            fileName = "app_config.json";
        }

        /**
         * Lazy default: only a null list triggers building the five built-in platforms with ids 1
         * through 5. The result is stored, so later calls return that same list. An empty but
         * non-null list is returned as it is, without defaults.
         */
        public List<SharePlatform> getShare_platform_list() {
            if (share_platform_list == null) {
                List<SharePlatform> list = new ArrayList<>();
                list.add(new SharePlatform(1, "FB"));
                list.add(new SharePlatform(2, "twitter"));
                list.add(new SharePlatform(3, "Whatsapp"));
                list.add(new SharePlatform(4, "Fbmessenger"));
                list.add(new SharePlatform(5, "system"));
                share_platform_list = list;
            }
            return share_platform_list;
        }

        public EnterGame getInterstitialenter_int() {
            return interstitialenter_int;
        }

        public void setInterstitialenter_int(EnterGame interstitialenter_int) {
            this.interstitialenter_int = interstitialenter_int;
        }


        public static class ResultAd {
            public boolean enable = true;

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }

        /**
         * The fields are public and also have getters and setters; both routes read and write the
         * same values.
         */
        public static class EnterGame {
            public boolean enable = true;  //是否打开入口图标广告
            public int show_hour = 24;     //安装后多少小时才展示入口图标广告
            public int interval_minutes = 10;  //展示广告间隔时间  minutes
            public int intervaliint_minutes = 5;  //展示广告间隔时间  minutes

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public int getShow_hour() {
                return show_hour;
            }

            public void setShow_hour(int show_hour) {
                this.show_hour = show_hour;
            }

            public int getInterval_minutes() {
                return interval_minutes;
            }

            public void setInterval_minutes(int interval_minutes) {
                this.interval_minutes = interval_minutes;
            }

            public int getIntervaliint_minutes() {
                return intervaliint_minutes;
            }

            public void setIntervaliint_minutes(int intervaliint_minutes) {
                this.intervaliint_minutes = intervaliint_minutes;
            }
        }

        public static class SharePlatform {

            private int platform_id;
            private String platform_name;


            public SharePlatform(int platform_id, String platform_name) {
                this.platform_id = platform_id;
                this.platform_name = platform_name;
            }

            public SharePlatform() {

            }

            public int getPlatform_id() {
                return platform_id;
            }

            public void setPlatform_id(int platform_id) {
                this.platform_id = platform_id;
            }

            public String getPlatform_name() {
                return platform_name;
            }

            public void setPlatform_name(String platform_name) {
                this.platform_name = platform_name;
            }
        }


        /**
         * show_hour is 1 * 24 = 24. enable defaults to false, so this block is off unless a loaded
         * value turns it on.
         */
        public static class SplashAd {

            public boolean enable = false;
            public boolean show_foreground = false;
            public int show_hour = 1 * 24;
            public int first_show = 1;
            public int show_interval = 2;
            public int interval_minutes = 30;//间隔时间
            public int load_timeout = 5;//加载超时: 秒

        }

        public static class Notification {
            public boolean open = true;//推送消息开关
            public boolean ongoing_notification = false;//打开常驻通知

            /**
             * Four per-period limits in the order given, adding up to 3 + 3 + 4 + 6 = 16 by
             * default.
             */
            public int[] day_max = {3, 3, 4, 6};//每天推送消息的最大个数（每个时间段的）
            /**
             * Each inner array is a start and end pair of two numbers; the defaults hold two such
             * pairs.
             */
            public int[][] push_rest_time = {{0, 7}, {23, 24}};//推送消息的非通知时间段

            public boolean lotto_enable = true;//lotto开关：开关关闭  lotto的这些消息不推送
            public String lotto_title = "Run a LOTTO immediately.";
            public String[] lotto_texts = {
                    "I'm the one who pays, and you're the one who predicts. LOTTO",
            };

            public boolean scratch_enable = true;//scratch开关：开关关闭  scratch的推送消息
            public String[] scratch_texts = {
                    "Congratulations on another 20 scratch cards!",
                    "Golden Time Helps Get Rich",
            };

            public boolean time_enable = false;//time line开关  开关后 time的消息不推送
            public int[] time = {1230};

            public boolean app_start = false;//app_start 开始   app_start的消息不推送
            public float app_start_hours = 24;//多久push一次
            public String[] app_start_texts = {
                    "Golden Time! Hope you can win more!",
                    "Your money-making assistant is already waiting for you.",
                    "Don't get stuck with dollars!",
                    "Leisure - is making money the best way of life?",
                    "Golden hour opens, one game comes, wins the big prize.",
                    "It's time to win the bonus. Earn more rewards easily!",
            };

            public boolean not_cover_enable = true;//提醒用户Toast可能会被遮盖时发送的推送消息
            public String[] not_cover_texts = {
                    "Golden Time! Hope you can win more!",
            };

        }

        public static class ExtraToast {
            public boolean enable = true;
            public int show_hour = 24;     //安装后多少小时才展示广告
            public int interval_count = 2;  //展示广告间隔次数

            public boolean preload_ad = true;
        }

        public static class GameBanner {
            public boolean enable = true;//home中的banner图的开关

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }
        }

        /**
         * Two of its three settings are private and read through getters that substitute a default
         * when the stored value is 0. show_play_button_icons_min is public and read as it is, with
         * no such fallback.
         */
        public static class LuckWheel {
            public int show_play_button_icons_min = 50000;
            private int show_int_interval = 4;
            private int ok_btn_ad_interval = 3;

            // 0 is treated as unset and falls back to the default
            public int getOk_btn_ad_interval() {
                return ok_btn_ad_interval == 0 ? 3 : ok_btn_ad_interval;
            }

            public void setOk_btn_ad_interval(int ok_btn_ad_interval) {
                this.ok_btn_ad_interval = ok_btn_ad_interval;
            }

            /**
             * Same zero-as-unset rule as getOk_btn_ad_interval, but with fallback 4. A stored 0
             * reads as 4, a stored 6 reads as 6, and a negative value passes through unchanged.
             */
            public int getShow_int_interval() {
                return show_int_interval == 0 ? 4 : show_int_interval;
            }

            public void setShow_int_interval(int show_int_interval) {
                this.show_int_interval = show_int_interval;
            }
        }

        public static class Lottery {
            public boolean enable = true;//lottery开关
            public String offerwall_source = "fyber";
            public int special_offer = 100000;
        }

        /**
         * Knife and Slots have the same shape: an int version starting at 1, plus a page URL and a
         * package URL.
         */
        public static class Knife {
            public int version = 1;
            public String url = "http://static.cdn.example/minigame/release/gt_luckyknife/index.html";
            public String pkg_url = "http://static.cdn.example/minigame/release/gt_luckyknife/gt_luckyknife.zip";
        }

        public static class Slots {
            public int version = 1;
            public String url = "http://static.cdn.example/minigame/release/luckyslot/index.html";
            public String pkg_url = "http://static.cdn.example/minigame/release/luckyslot/luckyslot.zip";
        }

        public static class Withdraw {
            public boolean show = false;//是否打开线上提现界面
        }

        public static class Scratch {
            public int unlock_ad_count = 4;//视频广告数量
        }

        /**
         * The need_icons_min default of 50000 matches the LuckWheel show_play_button_icons_min
         * default. Each block keeps its own copy, so changing one leaves the other as it was.
         */
        public static class Gift {
            public int need_icons_min = 50000;
            public int request_interval = 120;
            public int gift_reward_count = 10;
            public boolean preload_ad = true;
        }

    }

    /**
     * These defaults are applied by field initializers, and subclass constructors run afterwards
     * and overwrite whatever they assign. Any value a subclass leaves alone keeps its default
     * here, such as user_id "1" for both groups.
     */
    public static class BaseConfig {
        public long file_version = 0;//文件版本
        public int config_version = 1;//配置版本
        /**
         * 30 * 60 = 1800 seconds, half an hour.
         */
        public long update_interval = 30 * 60;//升级间隔时间   秒
        public int module_id = 0;
        public String fileName = "";//文件名称
        public String user_id = "1";//用户id
    }
}
