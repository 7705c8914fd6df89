/*
 * Keeps the user's status, such as coins, cash and country rate, in one process-wide singleton.
 * The current StatusBean lives in a MutableLiveData that UI owners observe, backed by a JSON copy
 * in PreferenceStore. Reads fall back from the live value to the stored copy, then to an empty
 * bean. API fetches pass through saveStatus, which updates both copies, while the coin and cash
 * setters change only the live value. It also carries loosely related UI state such as home status
 * and touch points.
 */
package com.zallevia.goldentime;

import android.graphics.PointF;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.HomeConfigBean;
import com.zallevia.goldentime.common.bean.HomeStatus;
import com.zallevia.goldentime.common.bean.ShardBean;
import com.zallevia.goldentime.common.bean.StatusBean;
import com.zallevia.goldentime.common.bean.UIStatusBean;
import com.zallevia.goldentime.common.http.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserStatusManager {
    /**
     * LiveData.setValue must run on the main thread, so each method here that calls it must be
     * called there.
     */
    private MutableLiveData<StatusBean> statusLiveData = new MutableLiveData<>();
    private List<HomeConfigBean.HomeConfig> homeConfigs = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean started = false;
    private boolean loading;
    public String deviceTag = "";
    private PointF touchDownPoint = new PointF();
    private PointF touchUpPoint = new PointF();
    private UIStatusBean uiStatus;
    private HomeStatus homeStatus;

    private UserStatusManager() {

    }

    public static UserStatusManager getInstance() {
        return StatusHolder.INSTANCE;
    }


    public List<HomeConfigBean.HomeConfig> getHomeConfigs() {
        return homeConfigs;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public StatusBean getStatus() {
        // Fallback beans are not put into the live data; setCoin and setCash do store the bean
        // they edit, so their first call seeds it.
        if (statusLiveData.getValue() == null) {
            StatusBean bean = PreferenceStore.getInstance().getStatusBean();
            if (bean == null) {
                return new StatusBean();
            }
            return bean;
        } else {
            return statusLiveData.getValue();
        }
    }

    public void observeStatus(LifecycleOwner owner, Observer<StatusBean> observer) {
        if (owner == null) {
            return;
        }

        // An owner already started gets the value from observe below.
        if (statusLiveData.getValue() != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // LiveData holds delivery to an owner that has not started until it starts, so the
            // current value is pushed directly now.
            observer.onChanged(statusLiveData.getValue());
        }

        // Removing first lets the same observer be re-bound to a new owner; LiveData.observe
        // rejects an observer already attached to a different owner.
        statusLiveData.removeObserver(observer);
        statusLiveData.observe(owner, observer);
    }

    public void saveStatus(StatusBean sb) {
        // A null fetch result leaves both the live value and the stored copy untouched.
        if (sb == null) {
            return;
        }
        statusLiveData.setValue(sb);
        // This stored JSON is what getStatus and refreshStatus read back when the live data is
        // empty, for example after a process restart.
        PreferenceStore.getInstance().setStatus(new Gson().toJson(sb));
    }

    public void refreshStatus() {
        // Seeding from preferences first lets observers show the saved status before the network
        // reply arrives.
        if (statusLiveData.getValue() == null) {
            StatusBean sb = PreferenceStore.getInstance().getStatusBean();
            if (sb != null) {
                statusLiveData.setValue(sb);
            }
        }
        // On success, the reply replaces both the live value and the stored copy; failures get no
        // handler here.
        ApiManager.getApiService().getStatus().setOnSuccess((Consumer<StatusBean>) this::saveStatus).execute();
    }

    public void addCoin(long coinToAdd) {
        // Read, then write: with 100 coins, addCoin(50) sets 150; the new total is live only and
        // is not written to preferences.
        long coin = getCoin();
        setCoin(coin + coinToAdd);
    }

    public void setCoin(long coin) {
        // getStatus may return a bean not yet in the live data; setValue makes it the live value
        // and notifies observers.
        StatusBean s = getStatus();
        s.setCoin(coin);
        statusLiveData.setValue(s);
    }

    public void setCash(int cash) {
        StatusBean s = getStatus();
        s.setCash(cash);
        statusLiveData.setValue(s);
    }

    public void fetchStatus(Consumer<StatusBean> onStatusFetched) {
        // The fetched status is saved before the caller's consumer runs, so the consumer sees an
        // already updated getStatus.
        ApiManager.getApiService().getStatus().setOnSuccess(s -> notifyStatusFetched(onStatusFetched, s)).execute();
    }

    private void notifyStatusFetched(Consumer<StatusBean> onStatusFetched, StatusBean s) throws Exception {
        saveStatus(s);
        if (onStatusFetched != null) {
            onStatusFetched.accept(s);
        }
    }

    public void fetchStatusWithErrorHandler(Consumer<StatusBean> onStatusFetched, Consumer<ApiException> errorConsumer) {
        // Same as fetchStatus, but with errorConsumer attached for API failures.
        ApiManager.getApiService().getStatus().setOnSuccess(s -> notifyStatusFetchedWithError(onStatusFetched, s)).setOnError(errorConsumer).execute();
    }

    private void notifyStatusFetchedWithError(Consumer<StatusBean> onStatusFetched, StatusBean s) throws Exception {
        saveStatus(s);
        if (onStatusFetched != null) {
            onStatusFetched.accept(s);
        }
    }

    public void clearDisposables() {
        disposables.clear();
    }

    public long getCoin() {
        StatusBean s = getStatus();
        return s.getCoin();
    }

    public void setUiStatus(UIStatusBean uiStatus) {
        this.uiStatus = uiStatus;
    }

    public String getCountryCode() {
        return getStatus().country_code;
    }

    public int getCountryRate() {
        // A rate of 0 counts as unset and becomes 1000000.
        return getStatus().country_rate.rate == 0 ? 1000000 : getStatus().country_rate.rate;
    }

    public String getCountryUnit() {
        return getStatus().country_rate.unit;
    }


    public HomeStatus getHomeStatus() {
        // When unset, a new HomeStatus is returned on each call and is not kept, so changes made
        // to it are lost.
        return homeStatus == null ? new HomeStatus() : homeStatus;
    }

    public void setHomeStatus(HomeStatus homeStatus) {
        this.homeStatus = homeStatus;
    }

    public ShardBean shard = new ShardBean();

    public PointF getTouchDownPoint() {
        return touchDownPoint;
    }

    public void setTouchDownPoint(PointF touchDownPoint) {
        this.touchDownPoint = touchDownPoint;
    }

    public PointF getTouchUpPoint() {
        return touchUpPoint;
    }

    public void setTouchUpPoint(PointF touchUpPoint) {
        this.touchUpPoint = touchUpPoint;
    }

    static class StatusHolder {
        /**
         * Created on the first getInstance call.
         */
        private static final UserStatusManager INSTANCE = new UserStatusManager();
    }
}
