/*
 * Tests the scratch card list on MainActivity. It scratches cards to completion and checks the
 * RewardResultDialog and the coin and cash totals against the server's user. It also checks the
 * unlock-ad mask and the discard button, which depend on counters stored in PreferenceStore, and a
 * reward that arrives after its card has left the list. The top card is always the last adapter
 * position. swipe and touch send a finger stroke as MotionEvents, and ScratchControllerTest reuses
 * them.
 */
package com.zallevia.goldentime;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.goldentime.common.bean.HomeDataBean;
import com.zallevia.goldentime.scratchoff.views.ScratchableLinearLayout;
import com.zallevia.goldentime.ui.base.BaseActivity;
import com.zallevia.goldentime.ui.main.MainActivity;
import com.zallevia.goldentime.ui.main.ScratchAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    private static View topCard(RecyclerView cards) {
        // Returns null while the last position has no bound row, so the waits that call this
        // method simply try again.
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void scratchingPast65PercentCreditsTheServersTotals() {
        // Setting the unlock count to 0 keeps the unlock-ad mask off the first cards played here.
        PreferenceStore.getInstance().putInt("scratchUnlockCount", 0);
        // The host's part: a device decodes the app's sounds, Robolectric's MediaPlayer is told them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = MainActivityTest.start(null);
        RecyclerView cards = main.findViewById(R.id.scratchView);
        // The starting card count; each finished card removes one row, so after card `played`
        // there are count - played rows left.
        int count = cards.getAdapter().getItemCount();
        int stroke = (int) (40 * main.getResources().getDisplayMetrics().density);
        View header = main.findViewById(R.id.coin_layout);
        // The reward is fetched up front; scratching starts once it is in.
        Ticks.value(() -> !StandInServer.shared().requests("v3/cards/scratcher").isEmpty());
        // Card after card: the next top card comes up covered, however early its cover arrived.
        for (int played = 1; played <= 2; played++) {
            // Waits for a top card whose cover bitmap has arrived; this works even if the cover
            // loaded before the card reached the top.
            ScratchableLinearLayout card = Ticks.value(() -> {
                View top = topCard(cards);
                ScratchableLinearLayout layout = top == null ? null : top.findViewById(R.id.scratch_view);
                return layout != null && layout.getOverlayBitmap() != null ? layout : null;
            });
            // The served cover is opaque: one stroke clears a band of it, not the card.
            assertEquals(0xFF, Color.alpha(card.getOverlayBitmap().getPixel(card.getWidth() / 2, card.getHeight() / 2)));
            swipe(card, stroke / 2);
            assertNotNull(card.getOverlayBitmap());
            // Sweeps bands one stroke apart from the first band's centre down to the bottom edge;
            // with height 600 and stroke 40 that is y = 20, 60, up to 580. This clears the whole
            // card.
            for (int y = stroke / 2; y < card.getHeight(); y += stroke) {
                swipe(card, y);
            }
            Dialog result = Ticks.value(() -> ShadowDialog.getLatestDialog() instanceof RewardResultDialog
                    && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
            // Coins are read before the dismiss; the server's total after the reward must be
            // higher than this value.
            long coinsBefore = UserStatusManager.getInstance().getStatus().getCoin();
            result.dismiss();

            StandInServer.User user = StandInServer.shared().lastUser();
            assertTrue(user.coins > coinsBefore);
            // For example, starting from 5 cards, 4 remain after the first card and 3 after the
            // second.
            int left = count - played;
            Waits.until(() -> cards.getAdapter().getItemCount() == left);
            assertEquals(user.coins, UserStatusManager.getInstance().getStatus().getCoin());
            assertEquals(user.cash, UserStatusManager.getInstance().getStatus().getCash());
            // The home header shows the server's totals after the reward.
            Waits.until(() -> ((TextView) header.findViewById(R.id.coinView)).getText().toString().equals(CurrencyFormatter.formatNumber(user.coins)));
            // Cash is kept in cents and shown after dividing by 100, so 250 would be formatted
            // from 2.5.
            assertEquals(CurrencyFormatter.formatCurrency(user.cash / 100.0), ((TextView) header.findViewById(R.id.cashView)).getText().toString());
        }
    }

    @Test
    public void theUnlockMaskComesEveryNCardsAndDiscardsStopAfterTwoAHalfDay() {
        // Storing one less than the configured unlock_ad_count puts the coming card at the point
        // where the mask is expected.
        int every = ConfigManager.getInstance().getAppConfig().scratch.unlock_ad_count;
        PreferenceStore.getInstance().putInt("scratchUnlockCount", every - 1);
        // Two discards, with the last one timestamped now, are expected to hide the discard button
        // on the masked card.
        PreferenceStore.getInstance().putInt("scratchDiscardCount", 2);
        PreferenceStore.getInstance().putLong("lastScratchDiscardTime", System.currentTimeMillis());
        MainActivity main = MainActivityTest.start(null);
        RecyclerView cards = main.findViewById(R.id.scratchView);
        // The mask shows once the rewarded ad has filled (the list is rebound on reconnect).
        View mask = Ticks.value(() -> {
            // getCard(false) is called on every try because the mask only appears once the
            // rewarded ad has filled and the list has been bound again.
            main.getCard(false);
            View top = topCard(cards);
            return top != null && top.findViewById(R.id.adMask).getVisibility() == View.VISIBLE ? top : null;
        });
        assertEquals(View.GONE, mask.findViewById(R.id.discardButton).getVisibility());

        // With the discard count lowered to 1, the button shows again, and one confirmed discard
        // raises the count back to 2.
        PreferenceStore.getInstance().putInt("scratchDiscardCount", 1);
        main.getCard(false);
        View top = Ticks.value(() -> topCard(cards) != null && topCard(cards).findViewById(R.id.discardButton).getVisibility() == View.VISIBLE ? topCard(cards) : null);
        top.findViewById(R.id.discardButton).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard instanceof LuckyDiscardDialog);
        discard.findViewById(R.id.discardButton).performClick();
        Waits.until(() -> ScratchAdapter.Companion.getDiscardCount() == 2);

        // With the unlock count back at 0, the next top card must come up without the mask.
        PreferenceStore.getInstance().putInt("scratchUnlockCount", 0);
        main.getCard(false);
        Ticks.value(() -> topCard(cards) != null && topCard(cards).findViewById(R.id.adMask).getVisibility() == View.GONE);
    }

    @Test
    public void aRewardThatComesAfterItsCardLeftIsKeptOnThatCard() {
        Waits.signUp();
        HomeDataBean[] home = {null};
        // Fetches a card list directly from the API, outside any screen, so the adapter can be
        // driven by hand.
        ApiManager.getApiService().getCards(12).setOnSuccess(got -> home[0] = got).execute();
        List<HomeDataBean.CardDataBean> list = new ArrayList<>(Await.value(() -> home[0]).list);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ScratchAdapter adapter = new ScratchAdapter(list);
        // A top card's row that is in no list view, and the card finished before its reward came.
        ScratchAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        HomeDataBean.CardDataBean top = list.get(list.size() - 1);
        // Binding the top card starts its reward request. The card is then removed before the
        // answer arrives, yet the reward must still land on that card bean and requestingReward
        // must end up false.
        adapter.onBindViewHolder(row, list.size() - 1);
        list.remove(top);
        assertNotNull(Await.value(() -> top.rewardBean));
        assertFalse(top.requestingReward);
    }

    /** A stroke across the view at height y, as a finger makes it. */
    static void swipe(View view, int y) {
        touch(view, MotionEvent.ACTION_DOWN, 0, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth(), y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth(), y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Events come from MotionEvent's shared pool, so each one is recycled once it has been
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
