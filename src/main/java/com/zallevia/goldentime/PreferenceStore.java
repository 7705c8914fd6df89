/*
 * Stores app state in the default SharedPreferences through one lazily built instance. Plain
 * values go through the put and get helpers at the end, and bean-valued entries such as the token,
 * status and lotto rule are kept as JSON strings and parsed with Gson when read.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.bean.PickNumberBean;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.common.bean.TokenBean;

public class PreferenceStore {
    private Context appContext;
    private SharedPreferences prefs;

    private PreferenceStore(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Holder.INSTANCE is built on the first call, using AppContext.getApplication(), which must
     * already be available by then.
     */
    public static PreferenceStore getInstance() {
        return Holder.INSTANCE;
    }

    private PreferenceStore(Context context, SharedPreferences shp) {
        this.appContext = context.getApplicationContext();
        this.prefs = shp;
    }

    public TokenBean getToken() {
        // With nothing stored, the empty default is parsed, which Gson returns as null; malformed
        // stored JSON throws here, while getStatusBean and getLottoRuleBean return null instead.
        return new Gson().fromJson(getString("token", ""), TokenBean.class);
    }

    /**
     * Takes the raw string, so the caller supplies the JSON that getToken parses.
     */
    public void setToken(String token) {
        putString("token", token);
    }

    public String getStatus() {
        return getString("status", "");
    }

    public void setStatus(String status) {
        putString("status", status);
    }

    public StatusBean getStatusBean() {
        StatusBean bean = null;
        try {
            // Any parse failure, including a Gson syntax error, leaves bean null.
            bean = new Gson().fromJson(getStatus(), StatusBean.class);
        } catch (Throwable t) {}
        return bean;
    }

    public void setServerTime(long time) {
        putLong("server_time", time);
    }

    public long getServerTime() {
        // The Long default is unboxed, so an absent key reads as 0.
        return getLong("server_time", new Long(0));
    }

    public void setLottoNumbers(PickNumberBean bean) {
        putString("lotto_numbers", new Gson().toJson(bean));
    }

    public void setLottoEndTime(long time) {
        putLong("lotton_end_time", time);
    }

    public void setLottoRule(LottoRuleBean bean) {
        putString("lotto_rule_data", new Gson().toJson(bean));
    }

    public LottoRuleBean getLottoRuleBean() {
        LottoRuleBean bean = null;
        try {
            bean = new Gson().fromJson(getString("lotto_rule_data", ""), LottoRuleBean.class);
        } catch (Throwable t) {}
        return bean;
    }

    public void setStartLotto(Boolean start) {
        // start is unboxed for putBoolean, so passing null throws a NullPointerException.
        putBoolean("start_lotto", start);
    }

    public void setStartRegister(long time) {
        putLong("start_register", time);
    }

    public long getStartRegister() {
        return getLong("start_register", 0L);
    }

    public void setShowGoogle(Boolean start) {
        putBoolean("show_google", start);
    }

    public void saveFacebookUser(long id, String name, String email, String url) {
        // One editor and one apply write all four values together, unlike the single-key helpers
        // below.
        prefs.edit().putLong("facebookId", id).putString("facebookName", name).putString("facebookEmail", email).putString("facebookAvatar", url).apply();
    }

    public long getFacebookId() {
        return getLong("facebookId", 0L);
    }

    public String getFacebookName() {
        return getString("facebookName", "");
    }

    public String getFacebookAvatar() {
        return getString("facebookAvatar", "");
    }

    /**
     * Nested class loading defers creating INSTANCE until getInstance first reads it, and the
     * JVM's class initialisation makes that creation happen once.
     */
    static class Holder {
        private static PreferenceStore INSTANCE = new PreferenceStore(AppContext.getApplication());
    }


    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public int getInt(String key, int value) {
        return prefs.getInt(key, value);
    }

    public long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }
}
