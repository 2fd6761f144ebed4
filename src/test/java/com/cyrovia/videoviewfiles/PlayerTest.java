/*
 * Checks the player screen opened by tapping a Music row. The first test covers play and pause of
 * its VideoView with matching button art, playing again after completion, the end and seek labels,
 * the unfinished merge button and the ad slots. The second covers sharing the song and deleting
 * it. Robolectric only records the VideoView's state, so the test fires its prepared and
 * completion listeners by hand.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.cyrovia.tabslider.MusicListFragment;
import com.facebook.ads.AdView;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

public class PlayerTest extends PhoneSession {

    @Test
    public void aRowTapPlaysTheSongWithTheAdsEmpty() throws Exception {
        File song = audio(music, "song.mp3", 2);
        ViewPlay_Activity player = playFirstSong();

        // The player gets the file path in the "song" extra and shows the name without its
        // extension.
        assertEquals(song.getPath(), player.getIntent().getStringExtra("song"));
        assertEquals("song", player.fileNameText.getText().toString());
        tap(player.playButton);
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        assertEquals(R.drawable.btn_pause, shadowOf(player.playButton.getBackground()).getCreatedFromResId());
        tap(player.playButton);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player.videoView).getCurrentVideoState());
        assertEquals(R.drawable.btn_play, shadowOf(player.playButton.getBackground()).getCreatedFromResId());
        tap(player.playButton);
        // The song ends here; the next tap must start playback again, not pause.
        shadowOf(player.videoView).getOnCompletionListener().onCompletion(null);
        tap(player.playButton);
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        // The duration is set before onPrepared, which the test expects to fill the end label:
        // 2000 ms shows 00:02.
        shadowOf(player.videoView).setDuration(2000);
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals("00:02", player.endTimeText.getText().toString());
        // 61000 ms is 1 min 1 s, so the label is expected to carry minutes past 59 seconds and
        // show 01:01.
        player.onProgressChanged(player.seekBar, 61000, true);
        assertEquals("01:01", player.startTimeText.getText().toString());
        tap(player.mergerButton);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        ViewGroup banner = player.findViewById(R.id.banner_container);
        // The banner slot must hold exactly one AdView, and the native ad slot nothing, since
        // native ads here only report no fill.
        assertTrue(banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void thePlayerSharesTheSongsContentUriAndDeletesIt() throws Exception {
        File song = audio(music, "song.mp3", 2);
        ViewPlay_Activity player = playFirstSong();

        tap(player.shareButton);
        Intent share = chosen(player);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        // The share carries the media store's content Uri of the song, not a file path.
        assertEquals(MusicListFragment.musicItems.get(0).uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(player.deleteButton);
        confirmDialog();
        assertFalse(song.exists());
        assertTrue(player.isFinishing());
        // With its only song deleted, the media store's audio table must be empty too.
        assertEquals(0, player.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null).getCount());
    }
}
