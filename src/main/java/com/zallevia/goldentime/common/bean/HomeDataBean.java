/*
 * Holds a payload of a server time value and a list of card records. HomeDataBean itself is a
 * plain holder. Each CardDataBean can pass between Android components as a Parcelable:
 * writeToParcel writes its fields in one fixed sequence, and the Parcel constructor reads them
 * back in that same sequence. Cards also sort by priority through compareTo, highest first.
 * CoverBean is a small nested Parcelable of an id and a url, used for both a card's cover and its
 * match element.
 */
package com.zallevia.goldentime.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeDataBean {

    private long system_time;

    /**
     * Public and also reachable through getList and setList, so code may replace or change it
     * directly. It stays null until something sets it.
     */
    public ArrayList<CardDataBean> list;

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public ArrayList<CardDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<CardDataBean> list) {
        this.list = list;
    }

    /**
     * Each card is a Parcelable, for passing through Android Parcels, and a Comparable, for
     * ordering by priority. Fields with declared initial values keep them when the no-argument
     * constructor is used and no setter changes them.
     */
    public static class CardDataBean implements Parcelable,Comparable<CardDataBean> {

        /**
         * 发奖状态
         */
        private int status;
        /**
         * 开奖时间
         */
        private long open_time;
        /**
         * 创建时间
         */
        private String create_time;
        /**
         * 更新时间
         */
        private String update_time;
        /**
         * 刮刮卡规则id
         */
        private int config_id;
        /**
         * 刮刮卡排序
         */
        private int order;
        /**
         * 卡牌id
         */
        private int card_id;
        /**
         * 卡牌类型
         */
        private int card_type;
        /**
         * 刮刮卡唯一id
         */
        private long unique_id;
        /**
         * 刮刮卡翻盘币奖励数目
         */
        private int reward_coin_num = 0;
        /**
         * 现金奖励数目
         */
        private int reward_cash_num = 0;
        /**
         * Starts at 3, so a card made with the no-argument constructor reports 3 until
         * setMatch_num runs. Building a card from a Parcel overwrites it with whatever value was
         * written.
         */
        private int match_num = 3;
        /**
         * 刮刮卡描述
         */
        private String description;

        /**
         * Held as a String, unlike open_time which is a long, and copied through the Parcel
         * unchanged.
         */
        private String card_generate_ts;
        /**
         * 刮刮卡封面
         */
        private CoverBean cover;
        /**
         * 匹配元素
         */
        private CoverBean match_element;
        /**
         * 领取间隔
         */
        private long interval;
        /**
         * 卡牌刷新周期
         */
        private int refresh_cycle;
        /**
         * The only field compareTo reads, so it alone decides how cards sort.
         */
        private int priority;

        private int ui_id;

        /**
         * 本地资源id
         */
        private int bgRes;

        /**
         * gameUrl and gameCoverUrl are plain strings that this class only stores and copies
         * through the Parcel.
         */
        private String gameUrl;

        private String gameCoverUrl;

        /**
         * A boxed Boolean, so setDisk may store null. writeValue and readValue in the Parcel path
         * carry that null across, and getDisk then returns null rather than false.
         */
        private Boolean isDisk = false; //遮盖卡背是否显示盘子

        private int life_cycle;

        private String orientation;

        private String gameName;

        /**
         * Public and not part of writeToParcel or the Parcel constructor, so a card rebuilt from a
         * Parcel has this back at false.
         */
        public boolean requestingReward;
        /**
         * Also left out of parceling, so a card rebuilt from a Parcel has this null.
         */
        public RewardBean rewardBean;

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getLife_cycle() {
            return life_cycle;
        }

        public void setLife_cycle(int life_cycle) {
            this.life_cycle = life_cycle;
        }

        public int getRefresh_cycle() {
            return refresh_cycle;
        }

        public void setRefresh_cycle(int refresh_cycle) {
            this.refresh_cycle = refresh_cycle;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getOpen_time() {
            return open_time;
        }

        public void setOpen_time(long open_time) {
            this.open_time = open_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public int getReward_coin_num() {
            return reward_coin_num;
        }

        public void setReward_coin_num(int reward_coin_num) {
            this.reward_coin_num = reward_coin_num;
        }

        public int getConfig_id() {
            return config_id;
        }

        public void setConfig_id(int config_id) {
            this.config_id = config_id;
        }

        public int getReward_cash_num() {
            return reward_cash_num;
        }

        public void setReward_cash_num(int reward_cash_num) {
            this.reward_cash_num = reward_cash_num;
        }

        public int getMatch_num() {
            return match_num;
        }

        public void setMatch_num(int match_num) {
            this.match_num = match_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public CoverBean getCover() {
            return cover;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }

        public CoverBean getMatch_element() {
            return match_element;
        }

        public void setMatch_element(CoverBean match_element) {
            this.match_element = match_element;
        }

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public int getBgRes() {
            return bgRes;
        }

        public void setBgRes(int bgRes) {
            this.bgRes = bgRes;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public long getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(long unique_id) {
            this.unique_id = unique_id;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public String getCard_generate_ts() {
            return card_generate_ts;
        }

        public void setCard_generate_ts(String card_generate_ts) {
            this.card_generate_ts = card_generate_ts;
        }

        public Boolean getDisk() {
            return isDisk;
        }

        /**
         * Accepts null, and getDisk returns it as stored. A caller that unboxes the result to
         * boolean would then get a NullPointerException.
         */
        public void setDisk(Boolean disk) {
            isDisk = disk;
        }

        public String getGameCoverUrl() {
            return gameCoverUrl;
        }

        public void setGameCoverUrl(String gameCoverUrl) {
            this.gameCoverUrl = gameCoverUrl;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        /**
         * Reads fields in exactly the sequence writeToParcel writes them. Parcel values carry no
         * names, so adding, removing or moving a field on one side only shifts every later read
         * onto the wrong data.
         */
        protected CardDataBean(Parcel in) {
            status = in.readInt();
            open_time = in.readLong();
            create_time = in.readString();
            update_time = in.readString();
            config_id = in.readInt();
            order = in.readInt();
            card_id = in.readInt();
            card_type = in.readInt();
            unique_id = in.readLong();
            reward_coin_num = in.readInt();
            reward_cash_num = in.readInt();
            match_num = in.readInt();
            description = in.readString();
            // Passing CoverBean's class loader lets readParcelable find CoverBean.CREATOR. A cover
            // written as null by writeParcelable comes back as null.
            cover = in.readParcelable(CoverBean.class.getClassLoader());
            match_element = in.readParcelable(CoverBean.class.getClassLoader());
            interval = in.readLong();
            ui_id = in.readInt();
            card_generate_ts = in.readString();
            life_cycle = in.readInt();
            refresh_cycle = in.readInt();
            priority = in.readInt();
            bgRes = in.readInt();
            gameUrl = in.readString();
            gameCoverUrl = in.readString();
            orientation = in.readString();
            // Pairs with writeValue in writeToParcel, which records a type tag first, so a null
            // Boolean comes back as null.
            isDisk = (Boolean) in.readValue(Boolean.class.getClassLoader());
            gameName = in.readString();
        }

        /**
         * Required by Parcelable. createFromParcel hands the Parcel to the protected constructor,
         * and newArray returns an array of the requested size with every slot null.
         */
        public static final Creator<CardDataBean> CREATOR = new Creator<CardDataBean>() {
            @Override
            public CardDataBean createFromParcel(Parcel in) {
                return new CardDataBean(in);
            }

            @Override
            public CardDataBean[] newArray(int size) {
                return new CardDataBean[size];
            }
        };

        /**
         * Leaves every field at its Java default or its declared initial value, such as match_num
         * 3 and isDisk false.
         */
        public CardDataBean() {
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameName() {
            return gameName;
        }

        @Override
        public int compareTo(CardDataBean cardDataBean) {
            // Subtracting this priority from the other's gives descending order. If this.priority
            // is 5 and the other's is 2, the result is -3 and this card sorts first. Equal
            // priorities give 0.
            return cardDataBean.priority - this.priority;
        }

        /**
         * Returns 0 because no field is a file descriptor needing the CONTENTS_FILE_DESCRIPTOR
         * flag.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The mirror of the Parcel constructor: it writes 27 values in the same order, passing
         * flags on to the two nested CoverBean writes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeLong(open_time);
            dest.writeString(create_time);
            dest.writeString(update_time);
            dest.writeInt(config_id);
            dest.writeInt(order);
            dest.writeInt(card_id);
            dest.writeInt(card_type);
            dest.writeLong(unique_id);
            dest.writeInt(reward_coin_num);
            dest.writeInt(reward_cash_num);
            dest.writeInt(match_num);
            dest.writeString(description);
            // writeParcelable stores each cover's class name before its data, which readParcelable
            // uses to find the matching CREATOR.
            dest.writeParcelable(cover, flags);
            dest.writeParcelable(match_element, flags);
            dest.writeLong(interval);
            dest.writeInt(ui_id);
            dest.writeString(card_generate_ts);
            dest.writeInt(life_cycle);
            dest.writeInt(refresh_cycle);
            dest.writeInt(priority);
            dest.writeInt(bgRes);
            dest.writeString(gameUrl);
            dest.writeString(gameCoverUrl);
            dest.writeString(orientation);
            dest.writeValue(isDisk);
            dest.writeString(gameName);
        }

        /**
         * A two-field Parcelable used for both cover and match_element. Its id and url fields are
         * package-private, so code in this package can reach them without the accessors.
         */
        public static class CoverBean implements Parcelable {
            int id;
            String url;

            public CoverBean() {
            }

            /**
             * Reads id then url, the order writeToParcel writes them.
             */
            public CoverBean(Parcel in) {
                id = in.readInt();
                url = in.readString();
            }

            /**
             * Writes id then url, and CoverBean(Parcel) must read them back in that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(url);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * readParcelable in CardDataBean uses this to rebuild each cover.
             */
            public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                @Override
                public CoverBean createFromParcel(Parcel source) {
                    return new CoverBean(source);
                }

                @Override
                public CoverBean[] newArray(int size) {
                    return new CoverBean[0];
                }
            };
        }
    }
}
