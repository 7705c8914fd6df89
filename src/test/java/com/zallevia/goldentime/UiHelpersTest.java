/*
 * Exercises small helpers and the base screen classes under Robolectric: the TimeUtils day and
 * half-day rules in a fixed time zone, and the H5 URL builder against the default config base and
 * the stored token. It also checks BaseFragmentActivity across recreation, and BaseFragment
 * visibility hints and progress dialogs. Page and PageScreen are minimal subclasses that give the
 * base classes an empty FrameLayout to work with. The StandInServer is started once for the class.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zallevia.goldentime.common.bean.ConfigBean;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.base.BaseFragment;
import com.zallevia.goldentime.ui.base.BaseFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        // The default zone is process-wide, so it is saved here and restored in finally; without
        // that, +08:00 would carry into later tests in the same JVM.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            long sevenAm = 1714518000000L;               // 2024-05-01 07:00 at +8 = 04-30 23:00 UTC
            // Six hours on is 13:00 local on May 1 but 05:00 UTC on May 1, while 07:00 local was
            // 23:00 UTC on April 30, so only the local day matches.
            long onePm = sevenAm + TimeUtils.hoursToMillis(6f);
            assertTrue(TimeUtils.isSameDay(sevenAm, onePm));
            assertFalse(TimeUtils.isSameDayUtc(sevenAm, onePm));
            // Exactly one day later lands on the next local date, so the same clock time still
            // counts as another day.
            assertFalse(TimeUtils.isSameDay(sevenAm, sevenAm + TimeUtils.daysToMillis(1f)));
            assertTrue(TimeUtils.isMorning(sevenAm) && !TimeUtils.isAfternoon(sevenAm));
            assertTrue(TimeUtils.isAfternoon(onePm) && !TimeUtils.isMorning(onePm));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void h5PagesAreTheConfigBaseWithPageAndUser() {
        // The token is stored as JSON; its token and user_id fields are expected back as query
        // parameters of every built URL.
        PreferenceStore.getInstance().setToken("{\"token\":\"t1\",\"user_id\":\"u1\"}");
        // Only host and path are compared with the default AppConfig base, because the built URLs
        // add their own query parameters.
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
        assertEquals("shard", Uri.parse(WebUrls.H5Urls.shardUrl()).getQueryParameter("page"));
        // A null page gives null, not a bare base URL.
        assertNull(WebUrls.H5Urls.buildH5Url(null));
    }

    public static class Page extends BaseFragment {
        @Override
        protected View getRootView(Context ctx) {
            return new FrameLayout(ctx);
        }
    }

    public static class PageScreen extends BaseFragmentActivity {
        @Override
        protected Fragment createFragment() {
            return new Page();
        }
    }

    @Test
    public void aFragmentScreenHoldsOnePageAfterRecreation() {
        ActivityController<PageScreen> screen = Robolectric.buildActivity(PageScreen.class).setup();
        // recreate runs a full destroy and restore; a single fragment afterwards means the
        // restored page is kept and no second one is added.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aChildPageSwipedAwayStaysHiddenWhenItsParentComesBack() {
        FragmentManager screen = Robolectric.buildActivity(BaseActivity.class).setup().get().getSupportFragmentManager();
        Page parent = new Page();
        Page child = new Page();
        screen.beginTransaction().add(android.R.id.content, parent).commitNow();
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();
        // The parent hides and shows once, the child is then hidden by itself, and the parent
        // cycles again; the child must keep its own false hint rather than follow the parent back
        // on.
        parent.setUserVisibleHint(false);
        parent.setUserVisibleHint(true);
        child.setUserVisibleHint(false);
        parent.setUserVisibleHint(false);
        parent.setUserVisibleHint(true);
        assertFalse(child.getUserVisibleHint());
    }

    @Test
    public void aPagesProgressIsDismissedAfterThePageLeaves() {
        FragmentManager screen = Robolectric.buildActivity(BaseActivity.class).setup().get().getSupportFragmentManager();
        Page page = new Page();
        screen.beginTransaction().add(android.R.id.content, page).commitNow();
        page.showProgress();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The page is removed before dismissProgress is called, so dismissal must still reach the
        // dialog after the fragment has left its screen.
        screen.beginTransaction().remove(page).commitNow();
        page.dismissProgress();
        assertFalse(progress.isShowing());
    }
}
