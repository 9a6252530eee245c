/*
 * Checks stepping between subjects with the prev and next buttons for STU100. It covers the
 * empty-subject text and the rebuilt fragment view. adCount reads the counter that
 * AdsClass.saveAdCount keeps in the "ads" preferences, so the tests can check which steps are
 * counted.
 */
package com.galrarel.chinar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galrarel.chinar.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectsTest extends ServerTest {
    /**
     * The Art row headings as rows() joins them, one per line.
     */
    static final String ART = "Leaf drawing\nColour wheel\nClay model notes\n";

    static int adCount(MainActivity activity) {
        return activity.getSharedPreferences("ads", Context.MODE_PRIVATE).getInt("adCount", 0);
    }

    @Test
    public void nextAndPrevStepWithinTheSubjectsAndCountEachStep() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.button_prev);
        // Prev on the first subject stays on Science and counts nothing.
        assertEquals("Science", header(activity));
        assertEquals(0, adCount(activity));

        click(activity, R.id.button_next);
        assertEquals("Art", header(activity));
        assertEquals(ART, rows(activity));
        click(activity, R.id.button_next);
        click(activity, R.id.button_next);
        assertEquals("Music", header(activity));
        // The subjects are Science, Art and Music, and a step past either end is ignored and not
        // counted. Next to Art gives 1, next to Music gives 2, the third next stays on Music, and
        // prev back to Art gives 3.
        assertEquals(2, adCount(activity));

        click(activity, R.id.button_prev);
        assertEquals("Art", header(activity));
        assertEquals(3, adCount(activity));
    }

    @Test
    public void aSubjectWithNoVideosShowsTheEmptyText() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.button_next);
        // Two steps reach Music, which has no videos.
        click(activity, R.id.button_next);
        assertEquals("", rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_empty_work).getVisibility());
        assertEquals("No video found!", ((TextView) activity.findViewById(R.id.textView_no_work)).getText().toString());

        click(activity, R.id.button_prev);
        assertEquals(ART, rows(activity));
        // Going back to a subject with rows hides the empty layout again.
        assertEquals(View.GONE, activity.findViewById(R.id.lay_empty_work).getVisibility());
    }

    @Test
    public void theViewBuiltAgainShowsTheLastSubjectWithoutANewRequest() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.button_next);
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.getFragments().get(0);
        // Detach and attach remove and rebuild the fragment's view while the same fragment
        // instance stays in the manager.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        // Before the looper runs, so that no answer to a new request could have come yet.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listView_assignment).getVisibility());

        // The looper runs only after the checks above, and Art with its rows must still be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Art", header(activity));
        assertEquals(ART, rows(activity));
    }
}
