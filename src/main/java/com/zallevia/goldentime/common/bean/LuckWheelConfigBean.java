/*
 * Holds the wheel's slots and its counters as Gson-style fields with plain getters and setters.
 * Parceling writes the slot list first and then the ten ints in a fixed order, and the Parcel
 * constructor reads them back in exactly that order, so both sides must change together.
 */
package com.zallevia.goldentime.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Wheel config and status (user/wheel/config/v2, user/wheel/status/v2). Parcelable because it is
 * passed to the wheel screen as the "Luck_Config" extra.
 */
public class LuckWheelConfigBean implements Parcelable {

    /**
     * Stays null when the JSON has no wheel_data; writeTypedList and createTypedArrayList carry
     * that null through a Parcel.
     */
    private List<WheelData> wheel_data;
    private int free;
    /**
     * Cool-down in seconds.
     */
    private int watch_ad_time;
    /**
     * The counter fields below are only stored and returned here; no limit is checked in this
     * class.
     */
    private int need_money;
    private int money_play_times;
    private int money_play_max_times;
    private int every_day_watch_num;
    private int every_day_watch_max_num;
    private int half_hour_watch_ad_num;
    private int half_hour_watch_ad_max_num;

    public LuckWheelConfigBean() {
    }

    /**
     * Must read in the same order as writeToParcel writes. Inserting or reordering a field on one
     * side only shifts every later int into the wrong field, with no error raised.
     */
    protected LuckWheelConfigBean(Parcel in) {
        // Uses WheelData.CREATOR, so each slot is rebuilt through WheelData's own Parcel
        // constructor.
        wheel_data = in.createTypedArrayList(WheelData.CREATOR);
        free = in.readInt();
        watch_ad_time = in.readInt();
        need_money = in.readInt();
        money_play_times = in.readInt();
        money_play_max_times = in.readInt();
        every_day_watch_num = in.readInt();
        every_day_watch_max_num = in.readInt();
        half_hour_watch_ad_num = in.readInt();
        half_hour_watch_ad_max_num = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, matching the read in the Parcel constructor; each slot is written
        // with WheelData.writeToParcel.
        dest.writeTypedList(wheel_data);
        dest.writeInt(free);
        dest.writeInt(watch_ad_time);
        dest.writeInt(need_money);
        dest.writeInt(money_play_times);
        dest.writeInt(money_play_max_times);
        dest.writeInt(every_day_watch_num);
        dest.writeInt(every_day_watch_max_num);
        dest.writeInt(half_hour_watch_ad_num);
        dest.writeInt(half_hour_watch_ad_max_num);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name when it unparcels the extra; without it, reading the
     * bean back fails.
     */
    public static final Creator<LuckWheelConfigBean> CREATOR = new Creator<LuckWheelConfigBean>() {
        @Override
        public LuckWheelConfigBean createFromParcel(Parcel source) {
            return new LuckWheelConfigBean(source);
        }

        @Override
        public LuckWheelConfigBean[] newArray(int size) {
            return new LuckWheelConfigBean[size];
        }
    };

    public List<WheelData> getWheel_data() {
        // Returns the stored list itself, so callers that change it also change this bean.
        return wheel_data;
    }

    public void setWheel_data(List<WheelData> wheel_data) {
        this.wheel_data = wheel_data;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getWatch_ad_time() {
        return watch_ad_time;
    }

    public void setWatch_ad_time(int watch_ad_time) {
        this.watch_ad_time = watch_ad_time;
    }

    public int getNeed_money() {
        return need_money;
    }

    public void setNeed_money(int need_money) {
        this.need_money = need_money;
    }

    public int getMoney_play_times() {
        return money_play_times;
    }

    public void setMoney_play_times(int money_play_times) {
        this.money_play_times = money_play_times;
    }

    public int getMoney_play_max_times() {
        return money_play_max_times;
    }

    public void setMoney_play_max_times(int money_play_max_times) {
        this.money_play_max_times = money_play_max_times;
    }

    public int getEvery_day_watch_num() {
        return every_day_watch_num;
    }

    public void setEvery_day_watch_num(int every_day_watch_num) {
        this.every_day_watch_num = every_day_watch_num;
    }

    public int getEvery_day_watch_max_num() {
        return every_day_watch_max_num;
    }

    public void setEvery_day_watch_max_num(int every_day_watch_max_num) {
        this.every_day_watch_max_num = every_day_watch_max_num;
    }

    public int getHalf_hour_watch_ad_num() {
        return half_hour_watch_ad_num;
    }

    public void setHalf_hour_watch_ad_num(int half_hour_watch_ad_num) {
        this.half_hour_watch_ad_num = half_hour_watch_ad_num;
    }

    public int getHalf_hour_watch_ad_max_num() {
        return half_hour_watch_ad_max_num;
    }

    public void setHalf_hour_watch_ad_max_num(int half_hour_watch_ad_max_num) {
        this.half_hour_watch_ad_max_num = half_hour_watch_ad_max_num;
    }

    /**
     * One wheel slot. reward_type 1 is coins and 2 is cash; id is matched against the play reply's
     * wid.
     */
    public static class WheelData implements Parcelable {
        private int id;
        private int reward_type;
        private int amount;

        public WheelData() {
        }

        /**
         * Reads id, reward_type and amount in the same order that writeToParcel writes them.
         */
        protected WheelData(Parcel in) {
            id = in.readInt();
            reward_type = in.readInt();
            amount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(reward_type);
            dest.writeInt(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer bean's createTypedArrayList to rebuild each slot.
         */
        public static final Creator<WheelData> CREATOR = new Creator<WheelData>() {
            @Override
            public WheelData createFromParcel(Parcel source) {
                return new WheelData(source);
            }

            @Override
            public WheelData[] newArray(int size) {
                return new WheelData[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
