/*
 * Drives the merge flow from start to finish. It makes songs with ffmpeg, queues one from the
 * Music tab's row menu and more through the merge screen's add button, then taps merge.
 * mergeFirstSong and addSong each leave the merge screen in front, so the steps can be chained.
 * MergeQueue's static lists carry the queue from one screen to the next, and PhoneSession empties
 * them before each test. The first test checks the joined file's name, length and listing on the
 * Merged tab. The second checks that rows leave the queue and that a single song is refused.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.media.MergeQueue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import phone.MediaScanner;
import phone.Phone;

public class MergeTest extends PhoneSession {

    /** Queues the Music tab's only song through its row menu. */
    Merge_Activity mergeFirstSong(SecondTabViewMainActivity main) {
        // Passing true taps the row's menu area; tapping its name instead would open the player,
        // as playFirstSong does.
        tapRow(MusicListFragment.listView, 0, true);
        chooseMenuItem("Merge");
        return next(main);
    }

    /** Queues the song of this name through the merge screen's add button, and comes back to it. */
    static void addSong(Merge_Activity merge, String name) {
        tap(merge.addButton);
        SelectAudio_Activity select = next(merge);
        ListView songs = select.findViewById(R.id.listview);
        int row = 0;
        // Rows are matched by text prefix, so a song is found wherever the picker sorts it.
        while (!Phone.screen(songs.getChildAt(row)).startsWith(name)) {
            row++;
        }
        // An item click is what picks the song, and the picker is expected to close itself right
        // after.
        songs.performItemClick(songs.getChildAt(row), row, row);
        assertTrue(select.isFinishing());
        // Pausing and resuming plays the return to the merge screen, which is when the test
        // expects the added song to be listed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(merge);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(merge);
        Phone.idle();
    }

    @Test
    public void twoQueuedSongsBecomeOneFileThatTheMergedTabLists() throws Exception {
        audio(music, "first.mp3", 2);
        // This folder is outside the app's VideoToMp3 folders, so the picker must list device
        // music and not only the app's own.
        audio(new File(storage.getRoot(), "Music"), "second.mp3", 3);
        SecondTabViewMainActivity main = start();
        Merge_Activity merge = mergeFirstSong(main);
        addSong(merge, "second.mp3");
        // Each row shows the name and then "Time : mm:ss"; the 2 s tone gives 00:02.
        assertTrue(Phone.screen(merge.audioContainer.getChildAt(0)).startsWith("first.mp3\nTime : 00:02\n"));
        assertTrue(Phone.screen(merge.audioContainer.getChildAt(1)).startsWith("second.mp3\nTime : 00:03\n"));

        tap(merge.mergeButton);
        File[] merged = merger.listFiles();
        assertEquals(1, merged.length);
        // The name must be the first song's base name, five digits and .aac, e.g. first12345.aac.
        // The name is also the failure message.
        assertTrue(merged[0].getName(), merged[0].getName().matches("first\\d{5}\\.aac"));
        // 2 s plus 3 s gives 5000 ms, checked within 150 ms.
        assertEquals(5000, MediaScanner.durationMs(merged[0]), 150);
        SecondTabViewMainActivity back = next(merge);
        // Page 2 is the Merged tab, whose list is checked below.
        back.tabPager.setCurrentItem(2, false);
        Phone.idle();
        // Only "00:0" is fixed, so any shown length from 00:00 to 00:09 passes.
        assertTrue(Phone.screen(MergerListFragment.listView).startsWith(merged[0].getName() + " | Time : 00:0"));
    }

    @Test
    public void aRowsButtonTakesThatRowOffTheQueueAndOneFileIsNotMerged() throws Exception {
        audio(music, "a.mp3", 2);
        audio(new File(storage.getRoot(), "Music"), "b.mp3", 3);
        audio(new File(storage.getRoot(), "Music"), "c.mp3", 2);
        Merge_Activity merge = mergeFirstSong(start());
        addSong(merge, "b.mp3");
        addSong(merge, "c.mp3");
        assertEquals(3, merge.audioContainer.getChildCount());

        // Removing the last row first leaves rows 0 and 1 in place, which the next two checks
        // confirm.
        tap(merge.audioContainer.getChildAt(2).findViewById(R.id.chkbox));
        assertTrue(Phone.screen(merge.audioContainer.getChildAt(0)).startsWith("a.mp3\nTime : 00:02\n"));
        assertTrue(Phone.screen(merge.audioContainer.getChildAt(1)).startsWith("b.mp3\nTime : 00:03\n"));
        tap(merge.audioContainer.getChildAt(1).findViewById(R.id.chkbox));
        assertEquals(1, merge.audioContainer.getChildCount());
        // The screen's rows and MergeQueue.paths must shrink together.
        assertEquals(1, MergeQueue.paths.size());
        tap(merge.mergeButton);
        assertEquals("Please at Least two files to merge.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A refused merge must write nothing to the merger folder.
        assertEquals(0, merger.listFiles().length);
    }
}
