/*
 * Checks that the size formatters of all three list fragments give the same text, and checks how
 * play times are written.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;

import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.cyrovia.tabslider.VideoListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void eachTabShowsSizesInTheLargestUnitBelowThem() {
        List<BiFunction<Long, Boolean, String>> formats = Arrays.asList(MusicListFragment::formatFileSize,
                VideoListFragment::formatFileSize, MergerListFragment::formatFileSize);
        for (BiFunction<Long, Boolean, String> format : formats) {
            // true uses powers of 1000 with kB and MB, and false uses powers of 1024 with KiB. A
            // value stays in a unit until it reaches the next one, and one decimal is shown above
            // bytes.
            assertEquals("999 B", format.apply(999L, true));
            assertEquals("1.0 kB", format.apply(1000L, true));
            assertEquals("1.5 MB", format.apply(1500000L, true));
            assertEquals("1023 B", format.apply(1023L, false));
            assertEquals("2.0 KiB", format.apply(2048L, false));
        }
    }

    @Test
    public void timesShowWholeMinutesAndTheSecondsLeftOver() throws Exception {
        // Seconds are truncated rather than rounded, and minutes are not carried into hours:
        // 3725000 ms is 62 min 5 s.
        assertEquals("00:00", ViewPlay_Activity.formatTime(999));
        assertEquals("02:05", ViewPlay_Activity.formatTime(125000));
        assertEquals("62:05", ViewPlay_Activity.formatTime(3725000));
    }
}
