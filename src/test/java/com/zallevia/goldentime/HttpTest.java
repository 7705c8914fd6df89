/*
 * Robolectric tests of the HTTP layer reached through ApiManager.getApiService(). Calls take
 * callbacks through setOnSuccess and setOnError and start with execute(). The tests force server
 * answers through failNext and answerNext and read the ApiException that onError receives. The
 * remaining tests parse sample JSON with Gson into response beans and check that they write out
 * again, as JSON and through Java serialization.
 */
package com.zallevia.goldentime;

import com.google.gson.Gson;
import com.zallevia.goldentime.common.bean.InviteBean;
import com.zallevia.goldentime.common.bean.InviteWelfareBean;
import com.zallevia.goldentime.common.bean.LottoRecordBean;
import com.zallevia.goldentime.common.bean.LottoRuleBean;
import com.zallevia.goldentime.common.http.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    /**
     * Runs getStatus and returns the ApiException its error callback receives.
     */
    private static ApiException statusError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        ApiManager.getApiService().getStatus().setOnError(error::set).execute();
        return Await.value(error::get);
    }

    @Test
    public void aNonZeroCodeGivesApiExceptionAnd9035GoesOnTheBus() {
        FraudListener listener = new FraudListener();
        EventBus.getDefault().register(listener);
        // The next user/status answer carries code 9035 and the message "fraud".
        StandInServer.shared().failNext("user/status", 9035, "fraud");

        ApiException e = statusError();

        assertEquals(9035, e.getCode());
        assertEquals("fraud", e.getMsg());
        // Besides reaching onError, a 9035 error is also posted on the default EventBus; the test
        // waits until the listener has stored it.
        assertEquals(9035, Await.value(() -> listener.posted).getCode());
        // Unregistered so that this listener receives no events from later tests.
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void aBodyThatDoesNotParseGives8001() {
        // A body that is not JSON ends in error code 8001 rather than an uncaught exception.
        StandInServer.shared().answerNext("user/status", "<html>busy</html>");
        assertEquals(8001, statusError().getCode());
    }

    @Test
    public void aFailedCallReachesOnError() {
        AtomicReference<ApiException> error = new AtomicReference<>();
        // Nothing is expected to listen on loopback port 1, so the call fails before any answer
        // arrives and onError gets code -1.
        ApiManager.getApiService().get("http://127.0.0.1:1/").setOnError(error::set).execute();
        assertEquals(-1, Await.value(error::get).getCode());
    }

    @Test
    public void theWelfareSamplesConfigObjectParses() {
        String json = "{\"invite_code\":\"857820\",\"invite_reward_config\":[{\"invite_stage\":1,\"config_json\":{\"3\":90000}}]}";
        // config_json is an object keyed by strings, and the round trip keeps {"3":90000} intact.
        assertTrue(new Gson().toJson(new Gson().fromJson(json, InviteWelfareBean.class)).contains("\"config_json\":{\"3\":90000}"));
    }

    @Test
    public void beansWithFilledListsSerialize() throws Exception {
        Gson gson = new Gson();
        // Each bean has a nested list or object filled in, so writeObject throws
        // NotSerializableException if any nested class does not implement Serializable.
        Serializable[] beans = {
                gson.fromJson("{\"invite_task_list\":[{\"user_id\":1,\"task_list\":[{\"task_id\":9000}]}]}", InviteBean.class),
                gson.fromJson("{\"invite_reward_config\":[{\"invite_stage\":1}]}", InviteWelfareBean.class),
                gson.fromJson("{\"match_1_reward\":{\"reward_type\":1,\"amount\":100}}", LottoRuleBean.class),
                gson.fromJson("{\"list\":[{\"picked_num\":\"2,8,19,23\"}]}", LottoRecordBean.class)};
        for (Serializable bean : beans) {
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
        }
    }

    /**
     * EventBus subscriber. posted is volatile because it can be written on the thread that
     * delivers the event and read on the test thread.
     */
    public static class FraudListener {
        volatile ApiException posted;

        @Subscribe
        public void onEvent(ApiException e) {
            posted = e;
        }
    }
}
