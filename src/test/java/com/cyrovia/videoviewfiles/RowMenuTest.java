/*
 * Checks the row menus of the three tabs. For each tab it checks which items are shown and in what
 * order, that Share sends the row's content Uri, and that Delete removes both the file and its
 * row. Merge, used right after a delete, must queue the path of the row now shown first.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import app.media.MergeQueue;

import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.cyrovia.tabslider.VideoListFragment;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import phone.Phone;

public class RowMenuTest extends PhoneSession {

    /** Deletes the list's first row through its menu; the list must be told, or its next layout throws. */
    static void deleteFirstRow(ListView list) {
        int rows = list.getCount();
        tapRow(list, 0, true);
        chooseMenuItem("Delete");
        confirmDialog();
        // The confirmed delete must leave exactly one row fewer.
        assertEquals(rows - 1, list.getCount());
    }

    @Test
    public void theMusicMenuSharesDeletesAndMergesWhatItShows() throws Exception {
        audio(music, "song.mp3", 1);
        audio(music, "other.mp3", 1);
        SecondTabViewMainActivity main = start();

        tapRow(MusicListFragment.listView, 0, true);
        assertEquals(Arrays.asList("Merge", "Share", "Delete"), menuItems());
        chooseMenuItem("Share");
        Intent share = chosen(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(MusicListFragment.musicItems.get(0).uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Both paths are read before the delete, because the rows shift up afterwards.
        File deleted = new File(MusicListFragment.musicItems.get(0).path);
        String kept = MusicListFragment.musicItems.get(1).path;
        deleteFirstRow(MusicListFragment.listView);
        assertFalse(deleted.exists());
        tapRow(MusicListFragment.listView, 0, true);
        chooseMenuItem("Merge");
        // The kept song is now row 0, so the queue must hold its path alone.
        assertEquals(Arrays.asList(kept), MergeQueue.paths);
    }

    @Test
    public void theRingtonesMenuDeletes() throws Exception {
        File ring = audio(ringtones, "ring.mp3", 1);
        start();

        tapRow(VideoListFragment.listView, 0, true);
        assertEquals(Arrays.asList("Set as ringtone", "Share", "Delete"), menuItems());
        deleteFirstRow(VideoListFragment.listView);
        assertFalse(ring.exists());
    }

    @Test
    public void theMergedMenuDeletes() throws Exception {
        File joined = audio(merger, "joined.mp3", 1);
        SecondTabViewMainActivity main = start();
        // Page 2 is the Merged tab; idle lets the switch finish before its list is used.
        main.tabPager.setCurrentItem(2, false);
        Phone.idle();

        tapRow(MergerListFragment.listView, 0, true);
        assertEquals(Arrays.asList("Share", "Delete"), menuItems());
        deleteFirstRow(MergerListFragment.listView);
        assertFalse(joined.exists());
    }
}
