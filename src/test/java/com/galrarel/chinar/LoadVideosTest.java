/*
 * Checks the first load for STU100. Before the answer arrives, the header shows today's date as
 * dd/MM/yyyy. After load, it shows the first subject, Science, with one row heading per video,
 * each heading carrying its link text.
 */
package com.galrarel.chinar;

import static org.junit.Assert.assertEquals;

import com.galrarel.chinar.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadVideosTest extends ServerTest {
    @Test
    public void showsTodayThenTheFirstSubjectsVideos() throws Exception {
        ActivityController<MainActivity> controller = open(url, "STU100");
        // This is read straight after open, while the request is still pending.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), header(controller.get()));

        MainActivity activity = load(controller);
        assertEquals("Science", header(activity));
        assertEquals("Plant cells https://www.youtube.com/watch?v=Xq3Lm9Tz0Ab\n"
                + "Photosynthesis https://youtu.be/Pk7Wn2Ry5Cd\n", rows(activity));
    }
}
