/*
 * Drives a ScratchController attached to a ScratchableLinearLayout that the test builds itself,
 * with a gray image as the cover, laid out as a square five eraser widths wide. Strokes from
 * ScratchTest.swipe cross the card at the centre of each band in turn. After the strokes, the test
 * checks the overlay bitmap's alpha, the progress values reported to the listener and how many
 * times completion fired. Native graphics mode is needed so that the overlay's pixels are really
 * drawn and erased.
 */
package com.zallevia.goldentime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallevia.goldentime.scratchoff.views.ScratchableLinearLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchControllerTest {

    @BeforeClass
    public static void server() {
        StandInServer.shared();
    }

    @Test
    public void strokesEraseTheCoverAndCompleteFiresOnceAtThePercent() {
        Context context = RuntimeEnvironment.getApplication();
        // Turns the 40 dp eraser size into pixels; at density 1 this gives stroke 40 and side 200,
        // so the card is five bands high.
        int stroke = (int) (40 * context.getResources().getDisplayMetrics().density);
        int side = 5 * stroke;
        // The card's cover, as in layout_scratch_item: an image filling the scratchable layout.
        ScratchableLinearLayout card = new ScratchableLinearLayout(context);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImageDrawable(new ColorDrawable(Color.GRAY));
        card.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        card.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, side, side);
        // Resetting the overlay after layout means the card already has its final side by side
        // size when the overlay is set up.
        card.resetOverlay();

        List<Double> progress = new ArrayList<>();
        // A one-element array lets the completion lambda increase the counter.
        int[] completes = {0};
        // As ScratchAdapter.updateScratchListener sets it up.
        new ScratchController(context).setCompletePercent(0.65)
                .setClearWhenComplete(true)
                .setEnabled(true)
                .setEraserSize(context, 40)
                .setProgressListener(progress::add)
                .setOnCompleteListener(() -> completes[0]++)
                .attach(card, new View(context));

        // Each stroke across the card clears a band one eraser high: a fifth of the cover.
        ScratchTest.swipe(card, stroke / 2);
        // The centre of the swiped top band must be fully transparent, while the centre of the
        // bottom band must still be covered.
        assertEquals(0, Color.alpha(card.getOverlayBitmap().getPixel(side / 2, stroke / 2)));
        assertNotEquals(0, Color.alpha(card.getOverlayBitmap().getPixel(side / 2, side - stroke / 2)));
        ScratchTest.swipe(card, stroke * 3 / 2);
        ScratchTest.swipe(card, stroke * 5 / 2);
        double beforeLast = progress.get(progress.size() - 1);
        // Three cleared bands out of five give 3/5 = 0.6 progress, which is below the 0.65
        // threshold, so completion has not fired yet.
        assertEquals(0.6, beforeLast, 0.05);
        assertEquals(0, completes[0]);

        // The fourth band takes progress to about 0.8, past 0.65. Completion fires, and because
        // clearWhenComplete is set, the overlay bitmap is dropped and becomes null.
        ScratchTest.swipe(card, stroke * 7 / 2);
        assertEquals(1, completes[0]);
        assertNull(card.getOverlayBitmap());
        // Progress reports must never go down from one report to the next.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        assertTrue(progress.get(0) > 0);

        // A fifth stroke after completion must not fire completion a second time.
        ScratchTest.swipe(card, stroke * 9 / 2);
        assertEquals(1, completes[0]);
    }
}
