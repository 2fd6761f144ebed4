/*
 * Plays one media file, whose path arrives in the song extra, in a VideoView with a seek bar,
 * elapsed and total time labels, and buttons to go back, delete, share or open EditRingActivity.
 * onCreate starts the ads, asks the media scanner to index the file, looks up its audio URI into
 * selectedUri, then wires every listener. Times are milliseconds throughout: onPrepared sets
 * duration and the seek bar maximum, the play button toggles isPlaying and starts or cancels
 * progressUpdater, which reposts itself on handler every 200 ms while playing, and the completion
 * listener resets everything to the start.
 */
package com.cyrovia.videoviewfiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.free.video.mp3.apps.videotomp3.R;
import common.ads.helper.AdHelper;
import app.media.MediaUris;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class ViewPlay_Activity extends Activity implements SeekBar.OnSeekBarChangeListener {
    ImageButton backButton;
    ImageButton deleteButton;
    ImageButton shareButton;
    VideoView videoView;
    SeekBar seekBar;
    TextView startTimeText;
    TextView endTimeText;
    ImageButton playButton;
    TextView fileNameText;
    /**
     * Stays empty when the intent has no extras; the title text and the player source are both
     * derived from it.
     */
    String filePath = "";
    /**
     * Length in milliseconds, 0 until the player is prepared; progressUpdater and the seek bar
     * both depend on it.
     */
    int duration = 0;
    /**
     * Built while the activity is created, so its posted runnables run on the UI thread and may
     * touch views.
     */
    Handler handler = new Handler();
    /**
     * Tracks the play button's state rather than the player's; flipped by playClickListener and
     * cleared on completion.
     */
    boolean isPlaying = false;
    ImageButton mergerButton;
    Bundle extras;
    ImageButton ringtoneButton;
    /**
     * Audio content URI handed to the share intent; stays null until findMediaUri finds a matching
     * row.
     */
    Uri selectedUri;
    private AdView bannerAd;

    /**
     * Turns milliseconds into mm:ss. Example: 125000 gives 2 minutes and 125 - 120 = 5 seconds, so
     * 02:05. Minutes are not wrapped at 60, so 3720000 gives 62:00.
     */
    public static String formatTime(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Deletes the file first, then its MediaStore row, then closes the screen. If the file is
     * already gone or cannot be deleted, nothing happens and the screen stays open. Any exception from the resolver is
     * swallowed, and finish() is then skipped.
     */
    public void confirmDelete() {

        new AlertDialog.Builder(this).setTitle("Are you sure?").setMessage("Delete Ringtone").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(filePath);
                if (file.exists() && file.delete()) {
                    try {
                            // getContentUriForPath chooses the external or internal audio table
                            // from the path's prefix; the delete then removes rows whose DATA
                            // column equals the path.
                            Uri urimediastore = MediaStore.Audio.Media.getContentUriForPath(filePath );
                            Log.e("", "=====Enter ====" + urimediastore);
                            getContentResolver().delete(urimediastore, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});

                            finish();
                    } catch (Exception e) {

                    }
                }


            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(true).show();

    }

    /**
     * Sets selectedUri from audio rows whose DATA is the path. Rows come in _ID DESC order
     * and each one overwrites selectedUri, so the last row (the lowest _ID) wins. With no match,
     * selectedUri keeps its previous value, which starts as null.
     */
    public void findMediaUri(Context context, String music_path) {

        Uri songUri = null;

        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};

        // Matches rows whose DATA column equals the path exactly.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[]{music_path}, MediaStore.Audio.Media._ID + " DESC");

        int count = cursor.getCount();
        Log.e("", "count" + count);

        // With no rows the loop is skipped and selectedUri is left untouched.
        if (count > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {

                // Appends the current row's id segment to the external audio URI.
                songUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaUris.getMediaId(cursor));

                Log.e("", "===******* uri ===" + songUri);
                selectedUri = songUri;
                cursor.moveToNext();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen; the list screen is then started as the
        // root of a fresh task, clearing whatever stack was below.
        super.onBackPressed();
        Intent i = new Intent(ViewPlay_Activity.this, SecondTabViewMainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view);


        // Ads start before the player is set up: the AdHelper calls, a 90 dp banner in
        // banner_container, a native banner, and an interstitial that shows itself once loaded.
        AdHelper.attach(this);
        AdHelper.show(this);

        AdHelper.AdConfig mAdConfigObj = new AdHelper.AdConfig(3, 5);
        AdHelper.init(mAdConfigObj);

        bannerAd = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


        // Load native ad
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this, this);
        nativeAdLoader.loadNativeBannerAd();

        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(this, getResources().getString(R.string.fb_inside_interstial_id));
        interstitialAdLoader.loadInterstitial();

        extras = getIntent().getExtras();
        if (extras != null) {
            this.filePath = extras.getString("song");

        }
        Intent scanIntent;
        // The scan broadcast is asynchronous, so the query at findMediaUri may run before a newly
        // written file is indexed; the share button then looks it up again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(this.filePath)));
        } else {
            scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(this.filePath)));
        }
        sendBroadcast(scanIntent);
        Log.e("", "===View Screen " + this.filePath);
        findMediaUri(getApplicationContext(), this.filePath);
        Log.e("", "path" + this.filePath);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        videoView = (VideoView) findViewById(R.id.videoView);
        seekBar = (SeekBar) findViewById(R.id.sbVideo);

        // The activity itself receives seek bar changes in onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        startTimeText = (TextView) findViewById(R.id.tvStartVideo);
        endTimeText = (TextView) findViewById(R.id.tvEndVideo);
        playButton = (ImageButton) findViewById(R.id.btnPlayVideo);

        mergerButton = (ImageButton) findViewById(R.id.imgbtn_merger);

        fileNameText = (TextView) findViewById(R.id.txt_filename);
        ringtoneButton = (ImageButton) findViewById(R.id.imgbtn_ringtone);
        // Strips the directory, then the extension. Example: /sdcard/Music/clip.mp4 gives
        // clip.mp4, then clip; a path with no slash is kept whole at the first step.
        String fname = this.filePath.substring(this.filePath.lastIndexOf("/") + 1);
        fname = fname.substring(0, fname.lastIndexOf("."));
        fileNameText.setText(fname);

        // Same navigation as onBackPressed, but without the default back handling first.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ViewPlay_Activity.this, SecondTabViewMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or launching the chooser is caught and ignored, so
                // a failed share shows nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    // selectedUri comes from findMediaUri. A file that was not yet indexed when the
                    // screen opened is looked up again here, after the scan broadcast.
                    if (selectedUri == null) {
                        findMediaUri(getApplicationContext(), filePath);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, selectedUri);
                    startActivity(Intent.createChooser(intent, "Share File"));
                } catch (Exception e) {


                }
            }
        });

        videoView.setVideoPath(filePath);
        // VideoView holds a seek made before preparation and applies it once the player is ready.
        videoView.seekTo(100);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                duration = videoView.getDuration();
                // Seek bar units are milliseconds, so progress values pass straight to seekTo.
                seekBar.setMax(duration);
                startTimeText.setText("00:00");
                try {
                    endTimeText.setText("" + formatTime(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Hides the video and resets to the start; clearing isPlaying makes the next tap
                // start again from progress 0.
                videoView.setVisibility(View.GONE);
                playButton.setBackgroundResource(R.drawable.btn_play);
                playButton.setVisibility(View.VISIBLE);
                videoView.seekTo(0);
                seekBar.setProgress(0);
                startTimeText.setText("00:00");
                // Cancels any queued progress tick so it cannot overwrite the reset labels.
                handler.removeCallbacks(progressUpdater);
                isPlaying = false;
            }
        });

        playButton.setOnClickListener(playClickListener);
        mergerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(ViewPlay_Activity.this, "Coming Soon", Toast.LENGTH_SHORT).show();


                } catch (Exception e) {
                }

            }
        });
        ringtoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewPlay_Activity.this, EditRingActivity.class);
                // Uri.parse keeps the string as given, so the extra holds the plain path.
                intent.putExtra("filename", Uri.parse(filePath).toString());
                intent.putExtra("was_get_content_intent", "true");
                startActivity(intent);

            }
        });

    }

    /**
     * Starts from the seek bar's position, so a drag made while paused takes effect. The first
     * progress tick is posted 200 ms later and pausing cancels it; the flag flips only after the
     * branch runs.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "play status " + isPlaying);
            if (!isPlaying) {
                videoView.seekTo(seekBar.getProgress());
                videoView.start();
                handler.postDelayed(progressUpdater, 200);
                videoView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_pause);
            } else {
                videoView.pause();
                handler.removeCallbacks(progressUpdater);
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_play);
            }
            isPlaying = !isPlaying;
        }
    };

    /**
     * Copies the playing position onto the seek bar and start label. It reposts itself only while
     * playing and before the position equals duration; at exactly duration it resets to 0, and
     * once the player has stopped it shows the full length. Example: duration 90000 and position
     * 45000 give 00:45 and another tick.
     */
    Runnable progressUpdater = new Runnable() {
        public void run() {
            if (videoView.isPlaying()) {
                int cur = videoView.getCurrentPosition();
                seekBar.setProgress(cur);
                String currentSongString = null;
                try {
                    currentSongString = formatTime(cur);
                    startTimeText.setText("" + currentSongString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (cur != duration) {
                    handler.postDelayed(progressUpdater, 200);
                    return;
                }
                seekBar.setProgress(0);
                startTimeText.setText("00:00");
            } else {
                seekBar.setProgress(duration);
                try {
                    startTimeText.setText("" + formatTime(duration));
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
            }
            // Drops any tick still queued, so the loop ends on both stopping paths.
            handler.removeCallbacks(progressUpdater);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            // Releases the banner when the screen is destroyed.
            bannerAd.destroy();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; progressUpdater's own setProgress calls arrive with
        // fromUser false, so they never seek back into the video.
        if (fromUser) {
            videoView.seekTo(progress);
            try {
                startTimeText.setText("" + formatTime(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
