package com.zallevia.goldentime;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestModeStore {
    private final LocalStorage storage;

    private String testIdfa = "";
    private boolean testMode;

    public TestModeStore(LocalStorage localStorage) {
        storage = localStorage;
        // read the stored test mode flag
        this.testMode = localStorage.get(StorageKeys.TEST_MODE_ENABLED, false);;
        localStorage.remove(StorageKeys.TEST_MODE_ENABLED);
    }


    public String getTestIdfa() {
        return this.testIdfa;
    }

    public void enableTestMode() {
        storage.put(StorageKeys.TEST_MODE_ENABLED, true);
    }

    // persist=true stores the idfa in storage, otherwise it is kept in memory
    public void setTestIdfa(String testIdfa, boolean persist) {
        if (persist) {
            this.storage.put(StorageKeys.TEST_MODE_IDFA, testIdfa);
        } else {
            this.testIdfa = testIdfa;
        }
    }

    public void applyRemoteConfig(JSONObject config) {
        // Once test mode is on it is never turned off here; the remote list is only checked while
        // it is off.
        if (!this.testMode) {
            JSONArray idfas = JsonUtils.getJSONArray(config, "test_mode_idfas", new JSONArray(), this.storage);
            this.testMode = JsonUtils.contains(this.storage.getDataCollector().getAdvertisingInfo().id, idfas) || this.storage.getDataCollector().getDeviceInfo().isTestDevice;

        }
    }

    public boolean isTestMode() {
        return this.testMode;
    }
}
