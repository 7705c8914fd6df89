package com.zallevia.goldentime;

import com.zallevia.goldentime.common.http.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    private static ApiException statusError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        ApiManager.getApiService().getStatus().setOnError(error::set).execute();
        return Await.value(error::get);
    }

    @Test
    public void aNonZeroCodeGivesApiExceptionAnd9035GoesOnTheBus() {
        FraudListener listener = new FraudListener();
        EventBus.getDefault().register(listener);
        StandInServer.shared().failNext("user/status", 9035, "fraud");

        ApiException e = statusError();

        assertEquals(9035, e.getCode());
        assertEquals("fraud", e.getMsg());
        assertEquals(9035, Await.value(() -> listener.posted).getCode());
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aBodyThatDoesNotParseGives8001() {
        StandInServer.shared().answerNext("user/status", "<html>busy</html>");
        assertEquals(8001, statusError().getCode());
    }

    @Test
    public void aFailedCallReachesOnError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        ApiManager.getApiService().get("http://127.0.0.1:1/").setOnError(error::set).execute();
        assertEquals(-1, Await.value(error::get).getCode());
    }

    public static class FraudListener {
        volatile ApiException posted;

        @Subscribe
        public void onEvent(ApiException e) {
            posted = e;
        }
    }
}
