/*
 * Runs the convert flow end to end: ffmpeg generates two small videos in Movies, the first slide
 * opens the video list, and a tap converts one. The first test follows the MP3 into the player,
 * through its share action and back to the Music tab. The second test checks that a video without
 * sound only yields an error toast and no file.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.cyrovia.tabslider.MusicListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.MediaScanner;
import phone.Phone;

public class ConvertTest extends PhoneSession {

    /** The convert screen, reached from the slider, over a 3 s video with sound and a 2 s one without. */
    SelectVideo_Activity openConvertScreen() throws Exception {
        File movies = new File(storage.getRoot(), "Movies");
        // The lavfi sources synthesise the input: a 64x48 colour video and a sine tone, both 3 s
        // long, so clip.mp4 has a video and an audio stream while silent.mp4 has no audio stream.
        ffmpeg(new File(movies, "clip.mp4"), "-f", "lavfi", "-i", "color=size=64x48:duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-pix_fmt", "yuv420p");
        ffmpeg(new File(movies, "silent.mp4"), "-f", "lavfi", "-i", "color=size=64x48:duration=2", "-pix_fmt", "yuv420p");
        SecondTabViewMainActivity main = start();
        tapSlide(main, 0);
        return next(main);
    }

    static void tapVideo(SelectVideo_Activity select, String name) {
        ListView list = select.findViewById(R.id.listview);
        for (int row = 0; row < select.videoItems.size(); row++) {
            if (select.videoItems.get(row).getName().equals(name)) {
                // Taps the list child at the same index as the data row; these line up while every
                // row is on screen from the top.
                tap(list.getChildAt(row));
            }
        }
    }

    @Test
    public void aVideosSoundBecomesAnMp3ThatThePlayerOpensAndTheMusicTabLists() throws Exception {
        SelectVideo_Activity select = openConvertScreen();
        String rows = Phone.screen(select.findViewById(R.id.listview));
        assertEquals(2, rows.split("\n").length);
        for (String video : new String[]{"clip.mp4 | Time : 00:03 | Size : ", "silent.mp4 | Time : 00:02 | Size : "}) {
            assertTrue(rows, rows.contains(video));
        }

        tapVideo(select, "clip.mp4");
        File mp3 = new File(music, "clip.mp3");
        // Allows 100 ms either way, since MP3 encoding need not keep the length exact.
        assertEquals(3000, MediaScanner.durationMs(mp3), 100);
        ViewPlay_Activity player = next(select);
        assertEquals(mp3.getPath(), player.filePath);
        tap(player.shareButton);
        Uri shared = chosen(player).getParcelableExtra(Intent.EXTRA_STREAM);
        tap(player.backButton);
        next(player);
        // The URI shared from the player must be the same one the Music tab holds for the new
        // file.
        assertEquals(MusicListFragment.musicItems.get(0).uri, shared);
        assertEquals("clip.mp3 | Time : 00:03 | Size : " + MusicListFragment.formatFileSize(mp3.length(), true) + "\n",
                Phone.screen(MusicListFragment.listView));
    }

    @Test
    public void aVideoWithoutSoundIsNotConverted() throws Exception {
        SelectVideo_Activity select = openConvertScreen();
        tapVideo(select, "silent.mp4");

        assertEquals("Could not convert this video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(new File(music, "silent.mp3").exists());
    }
}
