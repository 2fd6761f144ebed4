/*
 * Lets the user review queued audio files and join them into one AAC file. MergeQueue holds five
 * parallel static lists (album ids, paths, titles, sizes, durations) that this code reads and
 * removes by the same index. refreshList draws one row per index, and each row's remove button
 * deletes that index from all five lists and redraws. The merge button needs at least two entries,
 * builds an ffmpeg argument array with a concat filter over every queued path, and hands it to a
 * background task. That task runs Ffmpeg.run behind a progress dialog, asks the media scanner to
 * index the output, then restarts the tab screen as a fresh task.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.Ffmpeg;
import app.media.MergeQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.free.video.mp3.apps.videotomp3.R;

import java.io.File;
import java.util.Random;

public class Merge_Activity extends Activity {

    ImageButton backButton, addButton, mergeButton;
    LayoutInflater inflater;
    LinearLayout audioContainer;
    ImageLoader imageLoader;
    ProgressDialog progressDialog = null;
    /**
     * Built by the merge button's handler and read by MergeAudioTask, so both must be set before
     * the task starts.
     */
    String outputPath, ffmpegArgs[];

    /**
     * Back closes this screen and starts the tab screen with NEW_TASK and CLEAR_TASK, so that
     * screen becomes the only activity in a fresh task, the same as the back button below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent back = new Intent(Merge_Activity.this, SecondTabViewMainActivity.class);
        back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(back);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_merge);

        initImageLoader();

        inflater = LayoutInflater.from(getApplicationContext());

        audioContainer = (LinearLayout) findViewById(R.id.lnrinflater);
        // Starts empty; rows are added by refreshList in onResume.
        audioContainer.removeAllViews();

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent back = new Intent(Merge_Activity.this, SecondTabViewMainActivity.class);
                back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(back);
                finish();

            }
        });


        addButton = (ImageButton) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the audio picker on top of this activity; onResume redraws the queue when
                // the user comes back.
                Intent next = new Intent(Merge_Activity.this, SelectAudio_Activity.class);
                startActivity(next);

            }
        });


        Log.e("", "Array Size" + MergeQueue.albumIds.size());
        if (MergeQueue.albumIds.size() >= 0) {
            for (int i = 0; i < MergeQueue.albumIds.size(); i++) {
                Log.e("", "ID" + String.valueOf(MergeQueue.albumIds.get(i)));
            }
        }


        mergeButton = (ImageButton) findViewById(R.id.imgbtn_merge);
        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Merging needs at least two queued files; fewer shows a dialog instead.
                if (MergeQueue.albumIds.size() >= 2) {

                    // The output name comes from the first queued file: /storage/x/song.mp3 gives
                    // song, so the output is folder_name/merger/song plus a number from
                    // generateRandomId plus .aac.
                    String path = MergeQueue.paths.get(0);
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    String fileNameWithoutExt = filename.substring(0, filename.lastIndexOf("."));

                    outputPath = Environment.getExternalStorageDirectory() + "/"
                            + getResources().getString(R.string.folder_name) + "/merger/" + fileNameWithoutExt +
                            generateRandomId() + ".aac";
                    Log.e("", "name of file" + outputPath);

                    // Arguments: ffmpeg -y -i <file1> -i <file2> ... -filter_complex concat=... -map [ac1] -strict experimental <output>


                    int ffmpegArgsSize = MergeQueue.albumIds.size() + MergeQueue.albumIds.size() + 10 - 1;
                    // The array size is 2n + 9 for n files. With 3 files, 15 slots hold the three
                    // fixed leading values, three paths, two more -i flags and seven trailing
                    // values.
                    ffmpegArgs = new String[ffmpegArgsSize];

                    ffmpegArgs[0] = "ffmpeg";
                    ffmpegArgs[1] = "-y";
                    ffmpegArgs[2] = "-i";

                    Log.e("", "Size of Array" + MergeQueue.albumIds.size());
                    Log.e("", "Size of Array" + (MergeQueue.albumIds.size() - 1));

                    // ffmpeg concat filter over all n inputs with no video stream and one audio
                    // stream, labeled [ac1] so -map can select it.
                    String filterText = "concat=n=" + MergeQueue.albumIds.size() + ":v=0:a=1[ac1]";
                    // Paths go at odd slots 3, 5, ..., 2n + 1, each right after an -i.
                    int firstFor = 3;
                    for (int i = 0; i < MergeQueue.albumIds.size(); i++) {
                        ffmpegArgs[firstFor] = MergeQueue.paths.get(i);
                        firstFor = firstFor + 2;
                    }

                    // Fills -i at even slots 4 through 2n. The last iteration is skipped because
                    // slot 2 already holds the first file's -i, which leaves n - 1 more flags.
                    int secFor = 4;
                    for (int i = 0; i < MergeQueue.albumIds.size(); i++) {
                        if (MergeQueue.albumIds.size() - 1 != i) {
                            ffmpegArgs[secFor] = "-i";
                            secFor = secFor + 2;

                        }

                    }


                    // Trailing options start at 2n + 2, just past the last path at 2n + 1; with 3
                    // files they fill slots 8 through 14, with the output path last.
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 2] = "-filter_complex";
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 3] = filterText;

                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 4] = "-map";
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 5] = "[ac1]";
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 6] = "-strict";
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 7] = "experimental";
                    ffmpegArgs[MergeQueue.albumIds.size() * 2 + 8] = outputPath;

                    for (int k = 0; k < ffmpegArgs.length; k++)
                        Log.e("", k + ffmpegArgs[k]);

                    // Runs after the array and outputPath are complete, as the task reads both
                    // fields.
                    new MergeAudioTask().execute();
                } else {

                    new AlertDialog.Builder(Merge_Activity.this).setMessage("Please at Least two files to merge.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setCancelable(true).show();
                }

            }
        });


    }


    /**
     * Inflates one queue row showing the title, duration, size and album art, and wires its remove
     * button to index position. Any exception while binding is printed, and the row is still added
     * to the container.
     */
    private void addRow(final Long albumId, final String path, final String title, final String duration, final String size, int position) {
        View rowView = inflater.inflate(R.layout.row_merge_audio, null);
        try {
            final ImageView thumbnail = (ImageView) rowView.findViewById(R.id.img_thumbnail);
            final TextView tv_title = (TextView) rowView.findViewById(R.id.tv_videoName);
            final TextView tv_duration = (TextView) rowView.findViewById(R.id.fileduration);
            final TextView tv_size = (TextView) rowView.findViewById(R.id.filesize);
            ImageButton btn_select = (ImageButton) rowView.findViewById(R.id.chkbox);

            tv_title.setText(title);
            // Album art is loaded from the media store's albumart URI with the album id appended,
            // scaled to 150 by 150 before display and drawn with rounded corners.
            String albumArtUri = "content://media/external/audio/albumart";
            Uri selectedUri = ContentUris.withAppendedId(Uri.parse(albumArtUri), albumId);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.trans)
                    .resetViewBeforeLoading(true)
                    .considerExifParams(true)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(100)
                    .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100))
                    .preProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, false);
                            return bitmap;
                        }
                    })
                    .build();
            imageLoader.displayImage(selectedUri.toString(), thumbnail, options);

            tv_duration.setText("Time : " + duration);
            tv_size.setText("Size : " + size);

            btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing this row's index from every queue list, then rebuilding, keeps the
                    // rows matching the queue.
                    MergeQueue.albumIds.remove(position);
                    MergeQueue.paths.remove(position);
                    MergeQueue.titles.remove(position);
                    MergeQueue.sizes.remove(position);
                    MergeQueue.durations.remove(position);
                    refreshList();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        audioContainer.addView(rowView);

    }

    /**
     * Configures the shared ImageLoader instance with caching, RGB_565 defaults and a weak memory
     * cache before any row asks it for images.
     */
    private void initImageLoader() {

        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).defaultDisplayImageOptions(opt)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }

    /**
     * Returns a number from 10000 to 29999: the first draw picks 1 or 2 as the leading digit and
     * the second adds 0 to 9999.
     */
    public int generateRandomId() {
        final Random rand = new Random(System.currentTimeMillis());
        return (rand.nextInt(2) + 1) * 10000 + rand.nextInt(10000);
    }

    class MergeAudioTask extends AsyncTask<Void, Void, Boolean> {


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Merge_Activity.this);
            progressDialog.setMessage("Please wait...");
            // Non-cancelable, so the dialog stays up while ffmpeg runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            for (int k = 0; k < ffmpegArgs.length; k++) {
                Log.e("", k + ffmpegArgs[k]);
            }

                // Runs ffmpeg off the UI thread with the prepared arguments; its result is passed
                // to onPostExecute.
                return Ffmpeg.run(ffmpegArgs);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Asks the media scanner to index the output file so it appears in media store
            // queries, then returns to the tab screen as a fresh task.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(outputPath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Intent intent = new Intent(Merge_Activity.this, SecondTabViewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }

    }


    /**
     * Rebuilds every row from MergeQueue in index order, passing each index so a row's remove
     * button deletes the right entry. After a removal, later rows shift down and get new indices.
     */
    public void refreshList() {
        audioContainer.removeAllViews();
        for (int i = 0; i < MergeQueue.albumIds.size(); i++) {
            addRow(MergeQueue.albumIds.get(i), MergeQueue.paths.get(i), MergeQueue.titles.get(i),
                    MergeQueue.durations.get(i), MergeQueue.sizes.get(i), i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so entries added while it was hidden show up.
        refreshList();
    }
}
