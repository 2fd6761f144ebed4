/*
 * Exercises the ringtone editor that the player's ringtone button opens over a 6 s song. The tests
 * move its start and end markers by dragging and by D-pad keys, preview from the start mark, and
 * save the marked part into the ringtones folder. They then set the saved file as the phone's
 * ringtone from its tab, check that a marker never passes the other, and check that an unreadable
 * file closes the screen. drag sends one down, move and up gesture, and times joins both labels
 * into one string for short checks. Saved lengths are measured with ffprobe and checked within
 * small tolerances.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.cyrovia.tabslider.VideoListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import phone.MediaScanner;
import phone.Phone;

public class RingtoneTest extends PhoneSession {

    /** The ringtone screen, from the player's ringtone button, over a 6 s song. */
    EditRingActivity openRingtoneScreen() throws Exception {
        audio(music, "song.mp3", 6);
        ViewPlay_Activity player = playFirstSong();
        tap(player.ringtoneButton);
        return next(player);
    }

    /**
     * The finger moves in one step from x 100 to 100 + by, so the marker is expected to move by
     * that many pixels.
     */
    static void drag(View marker, float by) {
        long now = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100 + by, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100 + by, 10, 0));
    }

    static String times(EditRingActivity edit) {
        return edit.startTimeText.getText() + " " + edit.endTimeText.getText();
    }

    @Test
    public void theMarkedPartBecomesARingtoneThatTheRingtonesTabLists() throws Exception {
        EditRingActivity edit = openRingtoneScreen();
        assertEquals("00:00 00:06", times(edit));

        // The usable track is its width less one marker's width; a quarter of it on the 6 s song
        // is 1500 ms.
        float track = edit.track.getWidth() - edit.endMarker.getWidth();
        drag(edit.startMarker, track / 4);
        // The 30 ms tolerance allows for pixel rounding.
        assertEquals(1500, edit.startMs, 30);
        // Forty presses need only bring the end below 5000 ms, so any step of more than 25 ms per
        // press passes (6000 - 40 × 25 = 5000).
        for (int press = 0; press < 40; press++) {
            edit.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        }
        edit.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(edit.endMs < 5000);
        // Both labels must match formatTime of the marked times after the key moves.
        assertEquals(ViewPlay_Activity.formatTime(edit.startMs) + " " + ViewPlay_Activity.formatTime(edit.endMs), times(edit));

        edit.playButton.performClick();
        assertTrue(edit.player.isPlaying());
        // The preview must start at the start mark, within 1 ms.
        assertEquals(edit.startMs, edit.player.getPositionMs(), 1);

        tap(edit.saveButton);
        // The ringtone keeps the song's file name but goes into the ringtones folder.
        File ringtone = new File(ringtones, "song.mp3");
        // The saved length must equal the marked span within 60 ms.
        assertEquals(edit.endMs - edit.startMs, MediaScanner.durationMs(ringtone), 60);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(Uri.fromFile(ringtone), shadowOf(edit).getResultIntent().getData());
        // Launching again shows the lists as they are after the save.
        Activity main = Phone.launch();
        // VideoListFragment's list is the one that shows the ringtones folder, as RowMenuTest also
        // relies on.
        assertTrue(Phone.screen(VideoListFragment.listView).startsWith("song.mp3 | Time : 00:0"));
        tapRow(VideoListFragment.listView, 0, true);
        chooseMenuItem("Set as ringtone");
        // Only paths are compared, since the two Uris may differ in scheme.
        assertEquals(VideoListFragment.videoList.get(0).uri.getPath(),
                RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE).getPath());
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStartNeverPassesTheEnd() throws Exception {
        EditRingActivity edit = openRingtoneScreen();
        float track = edit.track.getWidth() - edit.endMarker.getWidth();
        // The end moves back half the track, to 00:03; the start is then dragged a full track
        // right and must stop at the end.
        drag(edit.endMarker, -track / 2);
        drag(edit.startMarker, track);
        assertEquals(edit.endMs, edit.startMs);
        // Dragged a full track left, the end must stop at the start.
        drag(edit.endMarker, -track);
        assertEquals(edit.startMs, edit.endMs);
        // Dragged twice the track right, the end must clamp at 00:06, while the start stays at
        // 00:03.
        drag(edit.endMarker, 2 * track);
        assertEquals("00:03 00:06", times(edit));
    }

    @Test
    public void aFileThatCannotBeReadClosesTheScreen() throws Exception {
        // The .mp3 name lets the file through by extension, but its content is text and cannot be
        // decoded.
        File text = new File(storage.getRoot(), "notes.mp3");
        Files.writeString(text.toPath(), "not audio");
        Phone.boot(storage.getRoot());
        // The editor is started directly with its "filename" extra, with no player in front of it.
        EditRingActivity edit = (EditRingActivity) Phone.start(new Intent(
                RuntimeEnvironment.getApplication(), EditRingActivity.class).putExtra("filename", text.getPath()));

        assertEquals("Could not read this file", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
