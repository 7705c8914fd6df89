/*
 * Holds the ad configuration shared across the process. loadConfig parses it from ad_config.json
 * in the app's files directory, or from the bundled data1.json asset when that file cannot be
 * read. getConfig hands it out, and setConfig replaces it.
 */
package com.zallevia.goldentime;

import android.content.Context;

import com.zallevia.goldentime.common.bean.AdConfigBean;

import java.io.File;

public class AdConfigStore {

    static class SingletonHolder {
        static AdConfigStore INSTANCE = new AdConfigStore();
    }

    /**
     * Volatile, so a config swapped in by loadConfig or setConfig on one thread is seen by readers
     * on other threads.
     */
    private volatile AdConfigBean.AdConfig adConfig = new AdConfigBean.AdConfig();

    private AdConfigStore() {

    }

    public static AdConfigStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initConfig(Context context) {
        AdConfigManager.getInstance().scheduleConfigUpdate(context);
    }

    /**
     * A read that returns null falls back to the asset. A parse exception is only printed, so the
     * previous config stays in place.
     */
    public void loadConfig(Context context) {
        String content;
        File adConfigFile = new File(context.getFilesDir(), "ad_config.json");
        content = FileReadUtils.readFileToString(adConfigFile);
        if (content == null) {
            content = AssetReader.readAsset("data1.json");
        }

        try {
            adConfig = GsonUtils.fromJson(content, AdConfigBean.AdConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Substitutes a fresh default without storing it, so after setConfig(null) each call returns a
     * new object.
     */
    public AdConfigBean.AdConfig getConfig() {
        if (adConfig == null) {
            return new AdConfigBean.AdConfig();
        }
        return adConfig;
    }

    public void setConfig(AdConfigBean.AdConfig adConfig) {
        this.adConfig = adConfig;
    }

}
