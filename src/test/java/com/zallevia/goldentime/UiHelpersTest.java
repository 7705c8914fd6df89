package com.zallevia.goldentime;

import android.net.Uri;

import com.zallevia.goldentime.common.bean.ConfigBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void dayRulesFollowLocalTimeAndUtc() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            long sevenAm = 1714518000000L;               // 2024-05-01 07:00 at +8 = 04-30 23:00 UTC
            long onePm = sevenAm + TimeUtils.hoursToMillis(6f);
            assertTrue(TimeUtils.isSameDay(sevenAm, onePm));
            assertFalse(TimeUtils.isSameDayUtc(sevenAm, onePm));
            assertFalse(TimeUtils.isSameDay(sevenAm, sevenAm + TimeUtils.daysToMillis(1f)));
            assertTrue(TimeUtils.isMorning(sevenAm) && !TimeUtils.isAfternoon(sevenAm));
            assertTrue(TimeUtils.isAfternoon(onePm) && !TimeUtils.isMorning(onePm));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void h5PagesAreTheConfigBaseWithPageAndUser() {
        PreferenceStore.getInstance().setToken("{\"token\":\"t1\",\"user_id\":\"u1\"}");
        Uri base = Uri.parse(new ConfigBean.AppConfig().h5UrlBase);

        Uri list = Uri.parse(WebUrls.H5Urls.withdrawListUrl(1));
        assertEquals(base.getHost() + base.getPath(), list.getHost() + list.getPath());
        assertEquals("withdraw_list", list.getQueryParameter("page"));
        assertEquals("1", list.getQueryParameter("type"));
        assertEquals("t1", list.getQueryParameter("token"));
        assertEquals("u1", list.getQueryParameter("user_id"));

        Uri schedule = Uri.parse(WebUrls.H5Urls.withdrawScheduleFromUrl(7, "mega_withdraw"));
        assertEquals("7", schedule.getQueryParameter("record_id"));
        assertEquals("mega_withdraw", schedule.getQueryParameter("from"));
        assertEquals("shard", Uri.parse(WebUrls.H5Urls.getShard()).getQueryParameter("page"));
        assertNull(WebUrls.H5Urls.buildH5Url(null));
    }
}
