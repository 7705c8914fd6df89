/*
 * Loads ads for each configured placement as a waterfall of layers, where one layer may request
 * several network ad ids in parallel, and keeps the winning ad per placement. loadAd records the
 * request and the slot state, then either hands out a cached ad or posts MSG_LOAD_AD to
 * LoadHandler. handleMessage chooses the first or second unit list and calls loadLayer, which
 * starts adapter loads with per-slot callbacks and schedules MSG_AD_TIMEOUT. Callbacks and
 * timeouts then move on to the next layer, fill the cache, or end in onLoadFailed, which may
 * schedule delayed retries. Three maps are shared throughout: slot state by placement name,
 * listeners by requestId, and cached ads by Placement.
 */
package com.zallevia.goldentime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zallevia.goldentime.adlibrary.internal.NativeType;
import com.zallevia.goldentime.common.bean.AdConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 广告加载器，按层级加载广告并缓存到各广告位
 */
public class AdLoader {

    /**
     * Per-placement load state keyed by placement name. It holds status, the current requestId,
     * per-layer groups, failedRounds and retryCount. Entries are created in loadAd, their groups
     * are rebuilt in updateConfig, and shutdown clears them.
     */
    private HashMap<String, AdSlotState> placementStates = new HashMap<>();

    /**
     * 用于广告加载结果回调，key是requestId
     */
    private HashMap<String, ListenerEntry> pendingRequests = new HashMap<>();

    /**
     * 各广告位有效缓存，key是广告位
     */
    private HashMap<AdConfigBean.AdConfig.Placement, LoadedAd> placementAds = new HashMap<>();

    /**
     * 广告刷新间隔，毫秒
     */
    private int refreshIntervalMs = 60 * 1000;

    /**
     * Passed to adapter loads and used for the SharedPreferences that hold the impression count.
     */
    private Context context;

    /**
     * 广告加载超时时间，单位毫秒
     */
    private int loadTimeoutMs = 20000;

    /**
     * Handler's no-arg constructor binds to the Looper of the thread that constructs AdLoader, so
     * that thread must have a Looper. All queued loads, timeouts and retries run on it.
     */
    private LoadHandler handler = new LoadHandler();

    /**
     * 广告位名称，这些广告位全部加载失败时在缓存中放入null
     */
    private HashSet<String> retryPlacements = new HashSet<>();

    /**
     * 停止标志, shutdown时设置为true
     */
    private boolean stopped = false;

    /**
     * Total impressions, persisted under "ad_show_count" in "adsdk_prefs". The constructor reads
     * it back, so the milestone events in recordShowCount keep counting across process restarts.
     */
    private int showCount = 0;

    /**
     * refreshInterval and loadTimeout are in seconds; for example 60 and 20 become 60000 and 20000
     * ms.
     */
    public AdLoader(Context context, int refreshInterval, int loadTimeout) {
        this.context = context;
        refreshIntervalMs = refreshInterval * 1000;
        loadTimeoutMs = loadTimeout * 1000;
        // The same preferences file and key that recordShowCount writes.
        SharedPreferences preferences = context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
        showCount = preferences.getInt("ad_show_count", 0);
        AdLog.logInfo("AdLoader:refresh interval:%d, load timeout:%d, ad_show:%d", refreshIntervalMs,
                loadTimeoutMs, showCount);
    }

    /**
     * A null placeholder stored by onLoadFailed counts as no ad here, even though the map contains
     * the key.
     */
    public boolean hasCachedAd(AdConfigBean.AdConfig.Placement placement) {
        return placementAds.get(placement) != null;
    }

    /**
     * Registers the listener under requestId and creates the slot state on first use, with one
     * single-slot group per first-level unit. A call made while the slot is loading is throttled.
     * Otherwise the call marks the slot loading, serves a cached ad when enableCache allows, and
     * queues a load at layer 0.
     */
    public void loadAd(AdConfigBean.AdConfig.Placement placement, String requestId, BannerSize adSize,
                       AdListener adListener, boolean enableCache) {
        // The entry stays after the load ends. Fills are fanned out to every entry of the
        // placement, so earlier requests for the same placement also receive them.
        pendingRequests.put(requestId, new ListenerEntry(adListener, placement));
        AdSlotState slotState;
        if (placementStates.containsKey(placement.name)) {
            slotState = placementStates.get(placement.name);
            if (slotState.isLoading()) {
                // Even when throttled, the newest request becomes the slot's requestId, so non-fill
                // events from the running load go to its listener.
                slotState.adSize = adSize;
                slotState.requestId = requestId;
                AdLog.logDebug("too frequent load request(%s), ignore...", requestId);
                return;
            }
        } else {
            slotState = new AdSlotState();
            // Groups are sized from placement.units. loadLayer resets each group's slotCount and
            // items on every attempt, so SlotGroup(1) only holds until the first load of a layer.
            slotState.groups = new AdSlotState.SlotGroup[placement.units.size()];
            for (int i = 0; i < slotState.groups.length; i++) {
                slotState.groups[i] = new AdSlotState.SlotGroup(1);
            }
        }
        slotState.adSize = adSize;
        slotState.requestId = requestId;
        slotState.loadTime = System.currentTimeMillis();
        // Status 1 marks a started load. A fill sets it to 2 and a final failure sets it to 3.
        slotState.status = 1;
        placementStates.put(placement.name, slotState);
        AdLog.logDebug("load Ad %s(%s)", placement.name, requestId);
        if (enableCache) {
            LoadedAd presetAd = placementAds.get(placement);
            // A cached ad is handed out only while its isLoaded() is false. It is delivered with
            // fromCache true, and no network request is queued.
            if (presetAd != null && !presetAd.isLoaded()) {
                AdLog.logInfo("load ad from cache:" + placement.name);
                placementStates.get(placement.name).status = 2;
                if (adListener != null) {
                    adListener.onAdFilled(presetAd, true);
                }
                return;
            } else if (usesSecondUnits(placement)) {
                // 已切换到二级单元时，尝试使用二级单元的缓存广告
                presetAd = placementStates.get(placement.name).secondUnitAd;
                // secondUnitAd is filled only by loads that used the second units; see onAdLoaded.
                if (presetAd != null && !presetAd.isLoaded()) {
                    AdLog.logInfo("load ad from second cache:" + requestId);
                    placementStates.get(placement.name).status = 2;
                    if (adListener != null) {
                        adListener.onAdFilled(presetAd, true);
                    }
                    return;
                } else {
                    // Zeroing failedRounds makes usesSecondUnits false, so the load queued below
                    // starts over from the first unit list.
                    placementStates.get(placement.name).failedRounds = 0;
                }
            }
        }
        // Loading goes through the handler, so loadLayer runs after loadAd returns and on the
        // handler's thread. arg1 carries the layer index, which is 0 here.
        handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD, 0, 0,
                new LoadRequest(requestId, placement)));
    }

    /**
     * 加载广告，优先使用缓存
     * @param placement 广告位
     * @param requestId requestId
     * @param adListener 广告加载结果监听
     */
    public void loadAd(AdConfigBean.AdConfig.Placement placement, String requestId,
                       AdListener adListener) {
        // Passes a null adSize. Banner units and native units other than nativeint need a size, so
        // for those loadLayer only logs a missing-size error.
        loadAd(placement, requestId, null, adListener, true);
    }

    /**
     * Destroys the cached ad and removes the entry. A null placeholder is removed without any
     * destroy call.
     */
    public void destroyAd(AdConfigBean.AdConfig.Placement placement) {
        if (placementAds.containsKey(placement)) {
            LoadedAd adInstance = placementAds.get(placement);
            if (adInstance != null) {
                adInstance.destroy();
            }
            placementAds.remove(placement);
        }
    }

    /**
     * Only the listener is cleared. The entry stays so lookups through the slot's requestId keep finding
     * it.
     */
    public void removeListener(String requestId) {
        if (pendingRequests.containsKey(requestId)) {
            pendingRequests.get(requestId).listener = null;
        }
    }

    /**
     * 配置更新，重置广告缓存和层级信息
     */
    public void updateConfig(AdConfigBean.AdConfig config) {
        AdLog.logInfo("config update, reset adcache and layer info");
        int oldInterval = refreshIntervalMs;
        // Config values are in seconds and are converted to milliseconds, as in the constructor.
        loadTimeoutMs = config.getAd_load_timeout() * 1000;
        refreshIntervalMs = config.getAd_refresh_interval() * 1000;
        // All cached ads and null placeholders are dropped, so the next cached loadAd for any
        // placement makes a fresh request.
        placementAds.clear();

        // Only placements that already have state get their groups rebuilt. New placements get
        // groups on their first loadAd.
        for (AdConfigBean.AdConfig.Placement gp : config.placements) {
            if (placementStates.containsKey(gp.name)) {
                AdSlotState slotState = placementStates.get(gp.name);
                slotState.groups = new AdSlotState.SlotGroup[gp.units.size()];
                for (int i = 0; i < slotState.groups.length; i++) {
                    // A group is sized by the unit's parallel ids, with a minimum of one. For
                    // example, 0 or 1 parallel units gives a size of 1, and 3 gives 3.
                    int size = gp.units.get(i).parallel_units.size();
                    if (size <= 1) {
                        size = 1;
                    } else {
                        size = gp.units.get(i).parallel_units.size();
                    }
                    slotState.groups[i] = new AdSlotState.SlotGroup(size);
                }
            }
        }
    }

    /**
     * Handles event codes -1 to 5 (names in eventName). It reports each event to the AdManager
     * event listener under the slot's current requestId. A fill also ends the load state. It then
     * dispatches to AdListeners, inline when on the main looper and posted to the handler
     * otherwise.
     */
    private void onAdEvent(LoadedAd ad, AdConfigBean.AdConfig.Placement placement,
                            AdConfigBean.AdConfig.AdUnit adUnit, int event) {
        // After shutdown, or for a placement with no state, every event is dropped, including
        // clicks and impressions.
        if (stopped || !placementStates.containsKey(placement.name)) {
            return;
        }
        AdSlotState state = placementStates.get(placement.name);
        AdManager.EventListener listener = AdManager.getInstance().getListener();
        if (listener != null) {
            listener.onEvent(state.requestId, eventName(event), adUnit.platform, adUnit.ad_id);
        }
        if (event == 0) {// loaded
            placementStates.get(placement.name).status = 2;
            // loadingLayer -1 matches no layer, so isCurrentLayer makes pending timeouts and late
            // failures for this load be ignored.
            placementStates.get(placement.name).loadingLayer = -1;
        }
        // The listener is found through the slot's current requestId. loadAd throttling or
        // updateRequestId may have replaced that id with a newer one than the request that started
        // this load.
        AdListener adListener = pendingRequests.get(state.requestId).listener;
        // A fill still proceeds without a listener because dispatchEvent delivers it to every
        // pending request of the placement. Other events go only to the requestId's listener, which is
        // therefore non-null in dispatchEvent.
        if (adListener == null && event != 0) {
            return;
        }

        // Off the main thread the dispatch is posted to the handler. On the main thread it runs
        // before onAdEvent returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> dispatchPlacementEvent(adUnit, event, adListener, ad, placement));
        } else {
            dispatchEvent(adUnit, event, adListener, ad,
                        placement.name);
        }
    }

    /**
     * Lambda target that adapts a Placement to the name-based dispatchEvent.
     */
    private void dispatchPlacementEvent(AdConfigBean.AdConfig.AdUnit adUnit, int event,
                                        AdListener adListener,
                                        LoadedAd ad,
                                        AdConfigBean.AdConfig.Placement placement) {
        dispatchEvent(adUnit, event,adListener, ad, placement.name);
    }

    /**
     * Maps event codes to AdListener calls. A fill (0) goes to every pending entry whose placement
     * name matches, with fromCache false. Every other code goes to the single adListener passed
     * in, and unknown codes are ignored.
     */
    private void dispatchEvent(AdConfigBean.AdConfig.AdUnit adUnit, int event,
                               AdListener adListener, LoadedAd ad, String name) {
        if (event == -1) {
            adListener.onAdRequested(adUnit);
        } else if (event == 0) {
            for (ListenerEntry entry : pendingRequests.values()) {
                if (entry.placement.name.equals(name)) {
                    // Entries cleared by removeListener are skipped, while other requests of the
                    // same placement still get the fill.
                    if (entry.listener != null) {
                        entry.listener.onAdFilled(ad, false);
                    }
                }
            }
        } else if (event == 1) {
            adListener.onAdClicked(adUnit);
        } else if (event == 2) {
            adListener.onAdImpression(adUnit);
        } else if (event == 3) {
            adListener.onVideoFinished(adUnit);
        } else if (event == 4) {
            adListener.onAdClosed(adUnit);
        } else if (event == 5) {
            adListener.onAdRewarded(adUnit);
        }
    }

    /**
     * Ends a load as failed. It logs the error, marks status 3, clears the loading layer, notifies
     * the current request's listener, may store a null placeholder, and, for some ad types,
     * schedules a delayed retry.
     */
    private void onLoadFailed(AdLoadError adError, AdConfigBean.AdConfig.Placement placement,
                              AdConfigBean.AdConfig.AdUnit adUnit) {
        AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.platform, adUnit.type,
                placement.name, adError.message);
        if (!placementStates.containsKey(placement.name)) {
            return;
        }
        AdSlotState state = placementStates.get(placement.name);
        AdListener listener = pendingRequests.get(state.requestId).listener;
        state.status = 3;
        state.loadingLayer = -1;
        // filledLayer holds the layer that filled the cache. 9999 is above any layer, so a late ad
        // from any layer may replace the cache.
        state.filledLayer = 9999;
        if (listener != null) {
            listener.onAdFailed(adError, adUnit);
            // 全部layer加载失败，为这些广告位放入null
            if (!placementAds.containsKey(placement) && retryPlacements.contains(placement.name)) {
                // The placeholder is stored only when no entry exists yet, so later failures leave
                // it alone. hasCachedAd still reports false for it.
                placementAds.put(placement, null);
            }
        }
        boolean shouldRetry = false;
        // 只看第一个单元的类型，激励和插屏类广告失败后重试
        if (placement.units.size() > 0 && placement.units.get(0) != null) {
            // For example, units [reward, banner] are retried, while [banner, reward] are not.
            String type = placement.units.get(0).type;
            if (type.equals("reward") || type.equals("nativeint")
                    || type.equals("int")) {
                shouldRetry = true;
            }
        }

        if (shouldRetry) {
            // retryCount counts consecutive retries, with delays of 2, 4, 6, 8 and 10 s. The sixth
            // failure resets retryCount to 0 and schedules no retry.
            if (state.retryCount < 5) {
                state.retryCount++;
                // retryCount is incremented before the delay is computed, so the first retry waits
                // 2000 ms and the third waits 6000 ms.
                handler.postDelayed(() -> retryLoad(placement, state), 2000 * state.retryCount);
            } else {
                state.retryCount = 0;
            }
        }
    }

    /**
     * Skipped, with the retry count reset, when a load is recent or a usable ad is cached.
     * Otherwise reloads under the slot's current requestId, so the newest request gets the result.
     */
    private void retryLoad(AdConfigBean.AdConfig.Placement placement, AdSlotState state) {
        LoadedAd existAd = placementAds.get(placement);
        if (state.isLoading() || (existAd != null && !existAd.isLoaded())) {
            state.retryCount = 0;
            return;
        }
        AdLog.logInfo("retry on error:" + placement.name);
        // Marks the slot loading, as loadAd does, so loadAd calls made in the meantime are
        // throttled.
        state.markLoading();
        state.loadTime = System.currentTimeMillis();
        // Restarts at layer 0 without touching failedRounds, so handleMessage may choose the
        // second units if two passes have already failed.
        handler.sendMessage(handler.obtainMessage(LoadHandler.MSG_LOAD_AD, 0, 0,
                new LoadRequest(state.requestId, placement)));
    }

    /**
     * True only while this layer is the one being loaded; a fill or failure sets loadingLayer to -1.
     */
    private boolean isCurrentLayer(String placementName, int layer) {
        return placementStates.containsKey(placementName)
                && (placementStates.get(placementName).loadingLayer == layer);
    }

    /**
     * False for a placement with no state, for example after shutdown.
     */
    private boolean isLoading(String placementName) {
        return placementStates.containsKey(placementName) &&
                placementStates.get(placementName).isLoading();
    }

    /**
     * 加载广告位某一层级的广告单元
     */
    private void loadLayer(AdConfigBean.AdConfig.Placement placement, String requestId, int layer,
                           boolean useSecondUnits) {
        // 根据useSecondUnits选择一级或二级单元列表
        List<AdConfigBean.AdConfig.AdUnit> units = useSecondUnits ? placement.second_units :
                placement.units;
        if (useSecondUnits) {
            AdLog.logInfo("call adapter using second units(%s)", requestId);
        }

        // layer indexes the chosen list. handleMessage range-checks it against the same list
        // before calling here.
        AdConfigBean.AdConfig.AdUnit adUnit = units.get(layer);
        List<AdConfigBean.AdConfig.Property> parallels;

        // Without parallel units the layer has one slot, built from the unit's own platform, ad id
        // and format fields.
        if (adUnit.parallel_units.size() > 0) {// 并发加载多个sdk id
            parallels = adUnit.parallel_units;
            AdLog.logInfo("load %d ad units parallelly for %s layer %d", parallels.size(),
                    requestId, layer);
        } else {
            parallels = new ArrayList<>();
            parallels.add(new AdConfigBean.AdConfig.Property(adUnit.platform, adUnit.ad_id,
                    adUnit.clickable_area, adUnit.closebutton_size));
        }
        AdSlotState slotState = placementStates.get(placement.name);
        // No state exists after shutdown, so nothing is started.
        if (slotState == null) {
            return;
        }
        // groups are sized from placement.units. A second-unit layer beyond that count ends the
        // load with INTERNAL_ERROR here.
        if (slotState.groups == null || slotState.groups.length <= layer) {
            AdLog.logError("layer index out of range, check placement config");
            onLoadFailed(AdLoadError.INTERNAL_ERROR, placement, adUnit);
            return;
        }
        AdSlotState.SlotGroup group = slotState.groups[layer];
        // Reset on each attempt. failedSlots collects indexes of failed slots, and items holds ads that
        // loaded before earlier slots settled.
        group.slotCount = parallels.size();
        group.failedSlots.clear();
        group.items = new LoadedAd[parallels.size()];
        for (int i = 0; i < parallels.size(); i++) {
            // Copied into a final local so the callback can capture this slot's index.
            final int slotIndex = i;
            AdConfigBean.AdConfig.Property sdkAd = parallels.get(i);
            AdLog.logDebug("load %s %s ad:%s(%s)", sdkAd.platform, adUnit.type, requestId, sdkAd.ad_id);
            // One callback per parallel slot, capturing layer, slotIndex, units and
            // useSecondUnits. Load results drive the waterfall, and show events are forwarded
            // through onAdEvent.
            AdCallback callback = new AdCallback(requestId) {

                @Override
                public void onAdFailed(AdLoadError error) {
                    AdLog.logError("[%d:%d]%s %s ad(%s) load failed:%s", layer, slotIndex,
                            sdkAd.platform, adUnit.type, placement.name, error.message);
                    AdManager.EventListener listener = AdManager.getInstance().getListener();
                    if (listener != null) {
                        listener.onEvent(requestId,  "fail", sdkAd.platform, sdkAd.ad_id);
                    }
                    if (stopped) {
                        AdLog.logInfo("AdLoader shutdown, don't request layer layer");
                        return;
                    }
                    // async task, check info
                    if (!isCurrentLayer(placement.name, layer)) {
                        return;
                    }
                    AdSlotState state = placementStates.get(placement.name);
                    AdSlotState.SlotGroup group = state.groups[layer];

                    // Records this slot's failure. A stale or late failure never gets here,
                    // because of the isCurrentLayer check above.
                    group.failedSlots.add(slotIndex);
                    // When the layer is fully failed, the load moves to the next layer of the same
                    // list or ends the pass.
                    if (group.allFailed()) {// layer fully complete
                        if (layer + 1 < units.size()) {
                            handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD,
                                    layer + 1, 0, new LoadRequest(requestId, placement)));
                        } else {
                            state.failedRounds++;
                            // failedRounds reaches 2 after two failed passes over the first units. The
                            // load then restarts at layer 0, where handleMessage picks the second
                            // units.
                            if (!useSecondUnits && usesSecondUnits(placement)) {
                                handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD, 0, 0,
                                        new LoadRequest(requestId, placement)));
                            } else {
                                AdLog.logInfo("%s load complete: failed", placement.name);
                                // Removes the pending timeouts queued for this requestId, so none
                                // fires after the load has ended.
                                handler.removeMessages(LoadHandler.MSG_AD_TIMEOUT, requestId);
                                onLoadFailed(error, placement, adUnit);
                            }
                        }
                    } else {
                        // 处于[0, j)的广告失败数>=j时，第j个已加载的广告就构成填充
                        for (int j = 0; j < group.items.length; j++) {
                            if (group.items[j] == null) {
                                continue;
                            }
                            // For example, with three slots where slot 2 loaded earlier and was
                            // parked: once slots 0 and 1 have failed, pos for j=2 is 2, which is
                            // at least 2, so slot 2 becomes the fill.
                            int pos = 0;
                            for (int k = 0; k < j; k++) {
                                if (group.failedSlots.contains(k)) {
                                    pos++;
                                }
                            }
                            if (pos >= j) {
                                handler.removeMessages(LoadHandler.MSG_AD_TIMEOUT, requestId);
                                // This path writes the main cache for first and second units alike
                                // and leaves filledLayer and failedRounds as they are.
                                placementAds.put(placement, group.items[j]);
                                onAdEvent(group.items[j], placement, adUnit, 0);
                                AdLog.logInfo("%s load complete: success[%d:%d]", placement.name, layer, j);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onAdLoaded(LoadedAd ad) {
                    AdLog.logInfo("[%d:%d]%s %s ad loaded %s", layer, slotIndex, sdkAd.platform,
                            adUnit.type, placement.name);
                    if (stopped) { // shutdown后不再使用加载到的广告
                        AdLog.logInfo("AdLoader shutdown, ignore loaded ad");
                        ad.destroy();
                        return;
                    }

                    AdSlotState state = placementStates.get(placement.name);

                    // While the slot is loading, the ordering rule below decides whether the ad
                    // fills. Otherwise the ad is treated as a late arrival.
                    if (isLoading(placement.name)) {
                        AdSlotState.SlotGroup group = state.groups[layer];
                        // pos counts failed slots before this one. pos >= slotIndex means every
                        // earlier slot has failed. For example, slot 0 fills at once, and slot 1
                        // fills only after slot 0 has failed.
                        int pos = 0;
                        for (int i = 0; i < slotIndex; i++) {
                            if (group.failedSlots.contains(i)) {
                                pos++;
                            }
                        }
                        if (pos >= slotIndex) {// 只有有序的补齐，才会被认为填充，上面的情况是填充
                            // Second-unit ads go to secondUnitAd, which loadAd reads only while
                            // second units are in use, and not to the main cache.
                            if (useSecondUnits) {
                                state.secondUnitAd = ad;
                            } else {
                                placementAds.put(placement, ad);
                                //成功加载后重置失败轮数
                                state.failedRounds = 0;
                            }
                            if (state != null) {
                                state.filledLayer = layer; // 记录填充的层级
                            }
                            // The fill ends this request, so its pending timeouts are removed.
                            handler.removeMessages(LoadHandler.MSG_AD_TIMEOUT, requestId);
                            onAdEvent(ad, placement, adUnit, 0);
                            AdLog.logInfo("%s load complete: success[%d:%d]", placement.name, layer, slotIndex);
                            return;
                        }
                        // An earlier slot is still pending, so the ad is parked. A later failure
                        // of the earlier slots, or the layer timeout, may pick it up.
                        state.groups[layer].items[slotIndex] = ad;
                    } else {
                        // Late arrival after the load ended. It replaces the cache only if its
                        // layer has a lower index than the one recorded in filledLayer; otherwise
                        // it is destroyed.
                        if (state != null) {
                            // For example, with filledLayer 2, a late ad from layer 1 replaces the
                            // cache and sets filledLayer to 1, while one from layer 3 is
                            // destroyed.
                            if (layer < state.filledLayer) {
                                AdLog.logInfo("[%d:%d] %s %s (%s) ad loaded, replace current(%d layer)" +
                                        " cache", layer, slotIndex, sdkAd.platform, adUnit.type,
                                        placement.name, state.filledLayer);
                                state.filledLayer = layer;
                                placementAds.put(placement, ad);
                                onAdEvent(ad, placement, adUnit, 0);
                            } else {
                                ad.destroy();
                                AdLog.logInfo("[%d:%d]%s %s (%s) ad loaded, but placement ad has been filled by " +
                                        "higher layer ad, ignored", layer, slotIndex, sdkAd.platform,
                                        adUnit.type,
                                        placement.name);
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLog.logDebug("%s %s ad clicked %s", sdkAd.platform, adUnit.type, placement.name);
                    onAdEvent(null, placement, adUnit, 1);
                }

                @Override
                public void onAdImpression() {
                    // Incremented before recordShowCount, so the milestones fire exactly on the
                    // 20th, 50th and 100th impression overall.
                    showCount++;
                    recordShowCount();
                    AdLog.logDebug("%s %s ad impression %s", sdkAd.platform, adUnit.type, placement.name);
                    onAdEvent(null, placement, adUnit, 2);
                }

                @Override
                public void onAdClosed() {
                    AdLog.logDebug("%s %s ad closed %s", sdkAd.platform, adUnit.type, placement.name);
                    // 二级单元的插屏广告关闭时先补发一个reward事件
                    if (useSecondUnits && (adUnit.type.equals("int") ||
                            adUnit.type.equals("nativeint"))) {
                        // Here the listener receives onAdRewarded before onAdClosed.
                        onAdEvent(null, placement, adUnit, 5);
                    }
                    onAdEvent(null, placement, adUnit, 4);
                }

                @Override
                public void onAdCompleted() {
                    AdLog.logDebug("%s %s ad completed %s", sdkAd.platform, adUnit.type, placement.name);
                    onAdEvent(null, placement, adUnit, 3);
                }

                @Override
                public void onAdRewarded() {
                    AdLog.logDebug("%s %s ad rewarded %s", sdkAd.platform, adUnit.type, placement.name);
                    onAdEvent(null, placement, adUnit, 5);
                }
            };
            // Adapters are looked up by platform name. Without an adapter the load skips to the
            // next layer, or ends with NOT_IMPLEMENTED on the last one.
            AdNetworkAdapter adapter = AdNetworkRegistry.getInstance().getAdapter(sdkAd.platform);
            if (adapter != null) {
                // Becomes false when the unit cannot be requested at all, which skips the layer at
                // once. A missing banner or native size only logs an error and leaves this true,
                // so the timeout ends that slot.
                boolean startLoad = true;
                if (placementStates.containsKey(placement.name)) {
                    // Set before the adapter call so that this layer's callbacks and timeout pass
                    // isCurrentLayer.
                    placementStates.get(placement.name).loadingLayer = layer;
                }

                if (adUnit.type.equals("int")) {
                    adapter.loadInterstitial(context, sdkAd.ad_id, callback);
                } else if (adUnit.type.startsWith("native")) {
                    if (placementStates.containsKey(placement.name)) {
                        BannerSize adSize = placementStates.get(placement.name).adSize;
                        // nativeint units are loaded even without a size.
                        if (!adUnit.type.equals("nativeint")
                                && adSize == null) {
                            AdLog.logError("native ad doesn't have a size property, check config!");
                        } else {
                            adapter.loadNativeAd(context, sdkAd.ad_id, placementStates.get(placement.name).adSize,
                                    NativeType.fromString(adUnit.type),
                                    new AdFormat(sdkAd.clickable_area, sdkAd.closebutton_size),
                                    callback);
                        }
                    } else {
                        startLoad = false;
                    }
                } else if (adUnit.type.equals("banner")) {
                    if (placementStates.containsKey(placement.name)) {
                        BannerSize adSize = placementStates.get(placement.name).adSize;
                        if (adSize != null) {
                            adapter.loadBanner(context, sdkAd.ad_id, adSize, callback);
                        } else {
                            AdLog.logError("banner ad doesn't have a size property, check config!");
                        }
                    } else {
                        startLoad = false;
                    }
                } else if (adUnit.type.equals("reward")) {
                    // Rewarded loads need the current Activity from AdManager, not just the
                    // context.
                    Activity activity = AdManager.getInstance().getCurrentActivity();
                    if (activity != null) {
                        adapter.loadRewardedAd(activity, sdkAd.ad_id, callback);
                    } else {
                        AdLog.logInfo("activity weak ref is null, don't load reward");
                        startLoad = false;
                    }
                } else if (adUnit.type.equals("splash")) {
                    if (placementStates.containsKey(placement.name)) {
                        adapter.loadAdWithSize(context, sdkAd.ad_id,
                                new AdFormat(sdkAd.clickable_area, sdkAd.closebutton_size), callback);
                    } else {
                        startLoad = false;
                    }
                } else if (adUnit.type.equals("offerwall")) {
                    adapter.loadAdWithSize(context, sdkAd.ad_id,
                            new AdFormat(sdkAd.clickable_area, sdkAd.closebutton_size), callback);
                } else {
                    startLoad = false;
                    AdLog.logError("unknown ad type");
                }

                if (startLoad) {
                    // Each started slot emits a request event and queues its own timeout with the
                    // same requestId. The first one to fire handles the layer. The others are
                    // removed or fail isCurrentLayer once loadingLayer moves on.
                    onAdEvent(null, placement, adUnit, -1);
                    handler.sendMessageDelayed(Message.obtain(handler, LoadHandler.MSG_AD_TIMEOUT,
                            layer, 0, requestId), loadTimeoutMs);
                } else { //进入下一个layer
                    int nextLayer = layer + 1;
                    // The next-layer bound is taken from placement.units, even while second units
                    // are being loaded.
                    if (nextLayer < placement.units.size()) {
                        AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.platform, adUnit.type,
                                placement.name, "unit error");
                        handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD,
                                nextLayer, 0, new LoadRequest(requestId, placement)));
                    } else {
                        // When the last layer cannot start, the load ends with UNIT_DISABLED,
                        // which can still schedule a retry.
                        onLoadFailed(AdLoadError.UNIT_DISABLED, placement, adUnit);
                    }
                }
            } else {
                int nextLayer = layer + 1;
                if (nextLayer < placement.units.size()) {
                    AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.platform, adUnit.type,
                            placement.name, "unit error");
                    handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD,
                            nextLayer, 0, new LoadRequest(requestId, placement)));
                } else {
                    onLoadFailed(AdLoadError.NOT_IMPLEMENTED, placement, adUnit);
                }
            }
        }
    }

    /**
     * 清除停止标志，恢复加载
     */
    public void resume() {
        // Clears only the flag. State, cache and listeners cleared by shutdown are not restored.
        stopped = false;
    }

    /**
     * Reports a milestone event at 20, 50 and 100 impressions, then persists the count with
     * apply(), which writes asynchronously.
     */
    private void recordShowCount() {
        AdManager.EventListener listener = AdManager.getInstance().getListener();
        if (listener != null && (showCount == 20 || showCount == 50 || showCount == 100)) {
            listener.onEventData("af_ad_show_" + showCount, null);
        }
        SharedPreferences preferences = context.getSharedPreferences("adsdk_prefs", Context.MODE_PRIVATE);
        preferences.edit().putInt("ad_show_count", showCount).apply();
    }

    /**
     * Setting stopped makes later callbacks drop their events and destroy late ads.
     * removeCallbacksAndMessages(null) removes every queued load, timeout, retry and posted
     * dispatch.
     */
    public void shutdown() {
        stopped = true;
        placementAds.clear();
        placementStates.clear();
        pendingRequests.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Second units apply once second_units is non-empty and at least two passes have failed. For
     * example, failedRounds 1 keeps the first units, and 2 switches. The placement must already
     * have state.
     */
    private boolean usesSecondUnits(AdConfigBean.AdConfig.Placement placement) {
        return placement.second_units != null && placement.second_units.size() > 0
                && placementStates.get(placement.name).failedRounds >= 2;
    }

    /**
     * Points the slot at a requestId already registered through loadAd, so later non-fill events
     * reach that listener. Unknown ids are ignored.
     */
    public void updateRequestId(String requestId) {
        if (pendingRequests.containsKey(requestId)) {
            String placementName = pendingRequests.get(requestId).placement.name;
            AdSlotState slotState = placementStates.get(placementName);
            if (slotState != null) {
                slotState.requestId = requestId;
            }
        }
    }

    /**
     * Names used when reporting events to the AdManager event listener.
     */
    private String eventName(int event) {
        switch (event) {
            case -1:
                return "request";
            case 0:
                return "fill";
            case 1:
                return "click";
            case 2:
                return "impression";
            case 3:
                return "finish";
            case 4:
                return "close";
            case 5:
                return "reward";
            default:
                return "unknown";
        }
    }

    /**
     * listener is mutable so removeListener can null it out. placement lets dispatchEvent fan a
     * fill out to every request of that placement.
     */
    class ListenerEntry {
        AdListener listener;
        AdConfigBean.AdConfig.Placement placement;

        public ListenerEntry(AdListener listener, AdConfigBean.AdConfig.Placement placement) {
            this.listener = listener;
            this.placement = placement;
        }
    }

    /**
     * Payload of MSG_LOAD_AD. The layer travels separately in the message's arg1.
     */
    static class LoadRequest {
        String requestId;
        AdConfigBean.AdConfig.Placement placement;

        LoadRequest(String requestId, AdConfigBean.AdConfig.Placement placement) {
            this.requestId = requestId;
            this.placement = placement;
        }
    }

    /**
     * Runs the waterfall. MSG_LOAD_AD carries a LoadRequest with the layer in arg1. MSG_AD_TIMEOUT
     * carries the requestId string with the layer in arg1, and removeMessages matches on that same
     * object.
     */
    class LoadHandler extends Handler {
        static final int MSG_LOAD_AD = 1;
        static final int MSG_AD_TIMEOUT = 2;

        private LoadHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_AD) {
                int layer = msg.arg1;
                LoadRequest request = (LoadRequest) msg.obj;
                AdConfigBean.AdConfig.Placement placement = request.placement;
                // The list is chosen on every message, so once failedRounds reaches 2 the next
                // MSG_LOAD_AD at layer 0 uses the second units.
                boolean useSecondUnits = usesSecondUnits(placement);
                List<AdConfigBean.AdConfig.AdUnit> units = useSecondUnits ? placement
                        .second_units : placement.units;
                if (layer >= units.size()) {
                    AdLog.logError("nolayer, check code");
                    return;
                }
                AdConfigBean.AdConfig.AdUnit adUnit = units.get(layer);
                // Null or disabled units are skipped without starting any load or timeout.
                if (adUnit != null && adUnit.enable) {
                    loadLayer(placement, request.requestId, layer, useSecondUnits);
                } else {
                    int nextLayer = layer + 1;
                    if (nextLayer < units.size()) {
                        Message next = Message.obtain(this, MSG_LOAD_AD,
                                nextLayer, 0, request);
                        sendMessage(next);
                    } else {
                        // Running past the last unit counts as a failed pass. For example, with
                        // second units configured, failedRounds going from 1 to 2 restarts at
                        // layer 0 on the second list; otherwise the load ends with UNIT_DISABLED,
                        // using an empty AdUnit when the last one is null.
                        placementStates.get(placement.name).failedRounds++;
                        if (usesSecondUnits(placement)) {
                            Message first = Message.obtain(this, MSG_LOAD_AD, 0, 0, request);
                            sendMessage(first);
                        } else {
                            onLoadFailed(AdLoadError.UNIT_DISABLED, placement,
                                    adUnit != null ? adUnit : new AdConfigBean.AdConfig.AdUnit());
                        }
                    }
                }
            } else if (msg.what == MSG_AD_TIMEOUT) {
                int layer = msg.arg1;
                String requestId = (String) msg.obj;
                // The placement is found through the request's listener entry, which loadAd
                // registered.
                AdConfigBean.AdConfig.Placement placement = pendingRequests.get(requestId).placement;
                AdSlotState slotState = placementStates.get(placement.name);
                if (slotState == null) {
                    return;
                }
                boolean useSecondUnits = usesSecondUnits(placement);
                List<AdConfigBean.AdConfig.AdUnit> units = useSecondUnits ? placement
                        .second_units : placement.units;
                // A timeout for a layer that already filled, failed or moved on is ignored.
                if (!isCurrentLayer(placement.name, layer)) {
                    return;
                }
                if (layer >= slotState.groups.length) {
                    return;
                }
                boolean found = false;
                AdSlotState.SlotGroup group = slotState.groups[layer];
                // Takes the first parked ad regardless of the ordering rule. For example, if slot
                // 0 is still pending and slot 1 has loaded, the timeout fills with slot 1.
                for (int i = 0; i < group.items.length; i++) {
                    if (group.items[i] == null) {
                        continue;
                    }
                    handler.removeMessages(LoadHandler.MSG_AD_TIMEOUT, requestId);
                    placementAds.put(placement, group.items[i]);
                    onAdEvent(group.items[i], placement, units.get(layer), 0);
                    AdLog.logInfo("%s load complete: success[%d, %d]", requestId, layer, i);
                    found = true;
                    break;
                }
                if (!found) {
                    int nextLayer = layer + 1;
                    if (nextLayer < units.size()) {
                        AdConfigBean.AdConfig.AdUnit unit = units.get(layer);
                        AdLog.logInfo("layer %d %s(%s) ad load timeout, try next layer...", layer,
                                unit.type, placement.name);
                        handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD,
                                nextLayer, 0, new LoadRequest(requestId, placement)));
                    } else {
                        if (layer < units.size()) {
                            // Counts a failed pass, as onAdFailed does. Switching to the second
                            // units restarts at layer 0 only when this pass used the first units.
                            slotState.failedRounds++;
                            if (!useSecondUnits && usesSecondUnits(placement)) {
                                handler.sendMessage(Message.obtain(handler, LoadHandler.MSG_LOAD_AD,
                                        0, 0, new LoadRequest(requestId, placement)));
                            } else {
                                AdConfigBean.AdConfig.AdUnit unit = units.get(layer);
                                AdLog.logInfo("%s %s(%s) ad load timeout, all layers " +
                                        "done.", unit.platform, unit.type, requestId);
                                onLoadFailed(AdLoadError.LOAD_TIMEOUT,
                                        placement, units.get(layer));
                            }
                        }
                    }
                }
            }
        }
    }
}
