/*
 * Checks LuckyDiscardDialog against the discard counter kept in PreferenceStore. With one discard
 * used, the button shows the count, runs the action given to setDiscardAction and closes the
 * dialog on a click. With two used, the button is hidden.
 */
package com.zallevia.goldentime;

import android.view.View;
import android.widget.TextView;

import com.zallevia.goldentime.ui.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckyDiscardDialogTest {

    @Test
    public void itCountsTheDiscardsUsedAndRunsTheChosenAction() {
        // One discard used and a timestamp of now set the state the dialog reads when it is built.
        PreferenceStore.getInstance().putInt("scratchDiscardCount", 1);
        PreferenceStore.getInstance().putLong("lastScratchDiscardTime", System.currentTimeMillis());
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        boolean[] discarded = {false};
        LuckyDiscardDialog dialog = new LuckyDiscardDialog(activity);
        // The lambda returns kotlin.Unit because setDiscardAction takes a Kotlin function; the
        // one-element array lets it record the call.
        dialog.setDiscardAction(() -> { discarded[0] = true; return kotlin.Unit.INSTANCE; });
        dialog.show();
        TextView discard = dialog.findViewById(R.id.discardButton);
        // use_a_chance is formatted with 1 and 2, one discard used out of two.
        assertEquals(activity.getString(R.string.use_a_chance, 1, 2), discard.getText().toString());

        discard.performClick();
        assertTrue(discarded[0]);
        assertFalse(dialog.isShowing());

        // At two discards used, a newly built dialog hides the discard button.
        PreferenceStore.getInstance().putInt("scratchDiscardCount", 2);
        LuckyDiscardDialog spent = new LuckyDiscardDialog(activity);
        spent.show();
        assertEquals(View.GONE, spent.findViewById(R.id.discardButton).getVisibility());
    }
}
