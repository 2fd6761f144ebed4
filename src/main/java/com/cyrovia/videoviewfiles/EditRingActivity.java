/*
 * Decodes the chosen file in the background, then lets the user drag or key-step two markers along
 * a track to pick a time range. Marker times live in startMs and endMs and are mapped to pixels
 * through msPerPixel. Playback runs from the start marker, and a 100 ms poll stops it at the end
 * marker. The player exists only after DecodeTask succeeds. SaveTask cuts the range to an MP3 with
 * ffmpeg, asks the media scanner to index it and, when started for a result, returns the file URI.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.media.Ffmpeg;
import c.app.audio.source.AudioSource;

import com.cyrovia.ringtoneviewclass.IndicatorView_RingTone;
import com.cyrovia.ringtoneviewclass.RingtonePlayer;
import com.free.video.mp3.apps.videotomp3.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Locale;

/**
 * Cuts a ringtone out of the file in the "filename" extra: a start and an end marker on a track
 * mark the part, play plays it and save writes it to the ringtones folder.
 */
public class EditRingActivity extends Activity implements IndicatorView_RingTone.Listener {
    /**
     * outputPath is set by the save button just before SaveTask runs, and is read by that task.
     */
    String filePath, outputPath;
    /**
     * When true, SaveTask hands the saved file's URI back through setResult.
     */
    boolean returnResult;
    RingtonePlayer player;
    /**
     * These stay 0 until DecodeTask finishes; after that, 0 <= startMs <= endMs <= durationMs, as
     * enforced by moveMarker.
     */
    int durationMs, startMs, endMs;
    View track;
    IndicatorView_RingTone startMarker, endMarker;
    TextView startTimeText, endTimeText;
    ImageButton playButton, saveButton;
    /**
     * Shared by both tasks: each shows it in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog = null;
    Handler handler = new Handler();
    // Where the pressed marker was, in ms, and the raw x of the press.
    int pressMs;
    float pressX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_ring);

        filePath = getIntent().getStringExtra("filename");
        returnResult = "true".equals(getIntent().getStringExtra("was_get_content_intent"));

        track = findViewById(R.id.track);
        startMarker = (IndicatorView_RingTone) findViewById(R.id.marker_start);
        endMarker = (IndicatorView_RingTone) findViewById(R.id.marker_end);
        startMarker.setListener(this);
        endMarker.setListener(this);
        startTimeText = (TextView) findViewById(R.id.txt_start_time);
        endTimeText = (TextView) findViewById(R.id.txt_end_time);
        playButton = (ImageButton) findViewById(R.id.imgbtn_play);
        saveButton = (ImageButton) findViewById(R.id.imgbtn_save);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    stopPlaying();
                } else {
                    // Playback always restarts at the start marker, and endWatcher is posted to
                    // stop it at the end marker.
                    player.seekTo(startMs);
                    player.play();
                    playButton.setBackgroundResource(R.drawable.btn_pause);
                    handler.postDelayed(endWatcher, 100);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                String name = new File(filePath).getName();
                // Strips only the last extension, and only when the dot is not the first
                // character: "a.b.wav" becomes "a.b", while ".wav" stays whole.
                if (name.lastIndexOf(".") > 0) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                outputPath = Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.folder_name) + "/ringtones/" + name + ".mp3";
                new SaveTask().execute();
            }
        });

        new DecodeTask().execute();
    }

    /** Stops the player once it passes the end marker. */
    Runnable endWatcher = new Runnable() {
        public void run() {
            // The check runs every 100 ms, so playback can run up to about 100 ms past endMs. Once
            // the player has stopped on its own, the loop ends without rescheduling.
            if (player.isPlaying() && player.getPositionMs() >= endMs) {
                stopPlaying();
            } else if (player.isPlaying()) {
                handler.postDelayed(endWatcher, 100);
            }
        }
    };

    void stopPlaying() {
        // Removing the pending check first keeps a later play from running two polling loops at
        // once.
        handler.removeCallbacks(endWatcher);
        player.stop();
        playButton.setBackgroundResource(R.drawable.btn_play);
    }

    /** How many ms one pixel of the track stands for. */
    float msPerPixel() {
        // When endMs equals durationMs, the end marker's translation becomes the track width minus
        // its own width, so its right edge meets the track's end. The max(1, ...) avoids dividing
        // by zero before layout. Example: 30000 ms over a 1100 px track with a 100 px marker gives
        // 30 ms per pixel.
        return durationMs / (float) Math.max(1, track.getWidth() - endMarker.getWidth());
    }

    /** Moves a marker to this time; the start stays within 0 and the end, the end within the start and the file's end. */
    void moveMarker(IndicatorView_RingTone marker, int ms) {
        if (marker == startMarker) {
            // Clamping keeps the markers from crossing: with the end at 5000 ms, dragging the
            // start to 7000 ms stops it at 5000 ms.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.max(startMs, Math.min(ms, durationMs));
        }
        // Both markers are placed on every call, which also gives the start marker its first
        // position when DecodeTask places the end marker.
        startMarker.setTranslationX(startMs / msPerPixel());
        endMarker.setTranslationX(endMs / msPerPixel());
        try {
            // If formatTime throws, the time texts keep their old values even though the markers
            // have already moved.
            startTimeText.setText(ViewPlay_Activity.formatTime(startMs));
            endTimeText.setText(ViewPlay_Activity.formatTime(endMs));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    int markerMs(IndicatorView_RingTone marker) {
        return marker == startMarker ? startMs : endMs;
    }

    @Override
    public void onPressStart(IndicatorView_RingTone marker, float x) {
        // The marker's time and x are saved at the press, so each drag is measured from the press
        // rather than from the last move, and rounding errors do not add up.
        pressMs = markerMs(marker);
        pressX = x;
    }

    @Override
    public void onDragMove(IndicatorView_RingTone marker, float x) {
        // Example: pressed at x=200 with pressMs 6000, a drag to x=250 at 30 ms per pixel asks for
        // 7500 ms, which moveMarker then clamps.
        moveMarker(marker, pressMs + Math.round((x - pressX) * msPerPixel()));
    }

    @Override
    public void onKeyStepLeft(IndicatorView_RingTone marker, int step) {
        // step is in pixels and is converted to ms at the current scale: a step of 1 at 30 ms per
        // pixel moves the marker 30 ms earlier.
        moveMarker(marker, markerMs(marker) - Math.round(step * msPerPixel()));
    }

    @Override
    public void onKeyStepRight(IndicatorView_RingTone marker, int step) {
        moveMarker(marker, markerMs(marker) + Math.round(step * msPerPixel()));
    }

    @Override
    public void onPressReleased(IndicatorView_RingTone marker) {
    }

    @Override
    public void onCenterPressed(IndicatorView_RingTone marker) {
    }

    @Override
    public void onFocused(IndicatorView_RingTone marker) {
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is null when decoding failed or has not finished.
        if (player != null) {
            player.release();
        }
    }

    class DecodeTask extends AsyncTask<Void, Void, AudioSource> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(EditRingActivity.this, null, "Please wait...", true, false);
        }

        @Override
        protected AudioSource doInBackground(Void... params) {
            try {
                return AudioSource.decode(filePath);
            } catch (IOException e) {
                // Any decode failure becomes null, which onPostExecute turns into a toast and
                // closes the screen.
                return null;
            }
        }

        @Override
        protected void onPostExecute(AudioSource source) {
            progressDialog.dismiss();
            if (source == null) {
                Toast.makeText(EditRingActivity.this, "Could not read this file", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            player = new RingtonePlayer(source);
            player.setListener(new RingtonePlayer.CompletionListener() {
                @Override
                public void onCompleted() {
                    stopPlaying();
                }
            });
            // The multiplication is done in long so long files do not overflow int: one hour is
            // 158760000 frames, and times 1000 that is past the int range. For example, 132300
            // frames give 3000 ms.
            durationMs = (int) (source.getTotalFrames() * 1000L / source.getSampleRate());
            // Puts the end marker at the file's end, and through moveMarker also places the start
            // marker at 0 and fills both time texts.
            moveMarker(endMarker, durationMs);
        }
    }

    class SaveTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(EditRingActivity.this, null, "Please wait...", true, false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With -ss after -i, ffmpeg trims the decoded stream rather than the input, and
            // Locale.US keeps the decimal point a dot. Example: startMs 1500 and endMs 4250 give
            // "-ss 1.500 -t 2.750".
            return Ffmpeg.run("ffmpeg", "-y", "-i", filePath,
                    "-ss", String.format(Locale.US, "%.3f", startMs / 1000.0),
                    "-t", String.format(Locale.US, "%.3f", (endMs - startMs) / 1000.0), outputPath);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(EditRingActivity.this, "Could not save the ringtone", Toast.LENGTH_SHORT).show();
                return;
            }
            // The broadcast asks the media scanner to index the new file so media store queries
            // can find it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(outputPath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            if (returnResult) {
                // The result carries a file URI built from the path, not a media store content
                // URI.
                setResult(RESULT_OK, new Intent().setData(contentUri));
            }
            finish();
        }
    }
}
