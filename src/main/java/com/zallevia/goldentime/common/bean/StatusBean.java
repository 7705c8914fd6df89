/*
 * Holds the user-center status: balances, counters, flags and a country rate, decoded from the
 * getStatus response. Most accessors pass values straight through, but two reshape them on read:
 * the message count is clamped and the creation time is scaled. A few fields carry defaults that
 * apply when nothing is assigned.
 */
package com.zallevia.goldentime.common.bean;

import java.util.List;

/**
 * 用户中心数据
 */
public class StatusBean {
    /**
     * Defaults to "US" and is public, so it can be read or replaced without an accessor.
     */
    public String country_code = "US";
    /**
     * Created eagerly, so it is not null unless replaced; its nested defaults are 1000000, "$" and
     * 555.
     */
    public CountryRate country_rate = new CountryRate();
    private int activity_entrance;
    private int activity_invite_friend_entry;
    private List<OfferWallBean> fyber_offer_wall_reward;
    private long coin;
    private int cash;
    private long megam_balance;
    private String megam_mission_ab;
    private String user_name;
    private long create_time;
    private int is_prompt;
    private int message_count;
    private int play_one_dollars_is_corner;
    private int can_pop;

    private int two_dollars;
    /**
     * Has no setter and is read only through getBid; it starts at 0.
     */
    private int bucket_num = 0;

    /**
     * Starts at 1 rather than 0, so an unset guide status reads as 1.
     */
    private int guide_status =1;

    public static class CountryRate {
        public int rate = 1000000;
        public String unit = "$";
        public long total_cash = 555;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getGuide_status() {
        return guide_status;
    }

    public void setGuide_status(int guide_status) {
        this.guide_status = guide_status;
    }

    public int getActivity_invite_friend_entry() {
        return activity_invite_friend_entry;
    }

    public void setActivity_invite_friend_entry(int activity_invite_friend_entry) {
        this.activity_invite_friend_entry = activity_invite_friend_entry;
    }

    public int getMessage_count() {
        // Caps the count at 99 and writes the cap back into the field, so a value of 150 is
        // returned as 99 and stays 99 for later reads; values of 99 or less, including negatives,
        // pass through unchanged.
        if (message_count > 99) {
            message_count = 99;
        }
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public int getPlay_one_dollars_is_corner() {
        return play_one_dollars_is_corner;
    }

    public void setPlay_one_dollars_is_corner(int play_one_dollars_is_corner) {
        this.play_one_dollars_is_corner = play_one_dollars_is_corner;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public List<OfferWallBean> getFyber_offer_wall_reward() {
        return fyber_offer_wall_reward;
    }

    public void setFyber_offer_wall_reward(List<OfferWallBean> fyber_offer_wall_reward) {
        this.fyber_offer_wall_reward = fyber_offer_wall_reward;
    }

    public long getCreate_time() {
        // Scales the stored value by 1000 on every read, so 1600000000 is returned as
        // 1600000000000; setCreate_time stores its argument unscaled, so passing a getter result
        // back to the setter multiplies it again.
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCan_pop() {
        return can_pop;
    }

    public void setCan_pop(int can_pop) {
        this.can_pop = can_pop;
    }

    public int getTwo_dollars() {
        return two_dollars;
    }

    public void setTwo_dollars(int two_dollars) {
        this.two_dollars = two_dollars;
    }

    public int getBid() {
        return bucket_num;
    }

    public long getMegam_balance() {
        return megam_balance;
    }

    public void setMegam_balance(long megam_balance) {
        this.megam_balance = megam_balance;
    }

    public String getMegam_mission_ab() {
        return megam_mission_ab;
    }

    public void setMegam_mission_ab(String megam_mission_ab) {
        this.megam_mission_ab = megam_mission_ab;
    }

    public int getIs_prompt() {
        return is_prompt;
    }

    public void setIs_prompt(int is_prompt) {
        this.is_prompt = is_prompt;
    }

    public int getActivity_entrance() {
        return activity_entrance;
    }

    public void setActivity_entrance(int activity_entrance) {
        this.activity_entrance = activity_entrance;
    }
}
