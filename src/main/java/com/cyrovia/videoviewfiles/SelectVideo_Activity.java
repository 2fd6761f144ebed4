/*
 * Loads external videos from the media store, newest first, into VideoItems shown by
 * VideoListAdapter with an ImageLoader set up here. openConvert picks a video by list position and
 * derives an MP3 path in the music folder from its name. It then runs ConvertTask, which has
 * ffmpeg drop the picture and write the sound. On success the MP3 opens in ViewPlay_Activity; on
 * failure a toast appears and no screen starts.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Toast;

import app.media.Ffmpeg;

import com.cyrovia.adapterfiles.videolistadapter.VideoItem;
import com.cyrovia.adapterfiles.videolistadapter.VideoListAdapter;
import com.cyrovia.tabslider.VideoListFragment;
import com.free.video.mp3.apps.videotomp3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists the device's videos, newest first; a tap converts that video's sound to an MP3 in the
 * music folder and opens it in the player.
 */
public class SelectVideo_Activity extends Activity {
    ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
    ProgressDialog progressDialog = null;
    String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select);

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            // If formatTime throws, the row keeps an empty duration.
            String duration = "";
            try {
                duration = ViewPlay_Activity.formatTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            videoItems.add(new VideoItem(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)), "", duration,
                    VideoListFragment.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)), true),
                    null));
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is configured here with defaults before the adapter receives
        // it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new VideoListAdapter(this, videoItems, imageLoader));
    }

    /**
     * Converts the sound of the video at this position to
     * "<external storage>/<folder_name>/music/<video name>.mp3".
     */
    public void openConvert(int position) {
        VideoItem video = videoItems.get(position);
        String name = video.getName();
        // Only the last extension is removed, and a name whose only dot comes first is kept whole:
        // "my.clip.mp4" becomes "my.clip".
        if (name.lastIndexOf(".") > 0) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        // Kept in a field because doInBackground writes to this path and onPostExecute opens it.
        outputPath = Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.folder_name) + "/music/" + name + ".mp3";
        new ConvertTask().execute(video.getPath());
    }

    class ConvertTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SelectVideo_Activity.this, null, "Please wait...", true, false);
        }

        @Override
        protected Boolean doInBackground(String... videoPaths) {
            // -y overwrites an MP3 left by an earlier conversion of a same-named video. -vn drops
            // the picture, so a video without sound leaves ffmpeg nothing to write and it exits
            // with an error.
            return Ffmpeg.run("ffmpeg", "-y", "-i", videoPaths[0], "-vn", outputPath);
        }

        @Override
        protected void onPostExecute(Boolean converted) {
            progressDialog.dismiss();
            if (!converted) {
                Toast.makeText(SelectVideo_Activity.this, "Could not convert this video", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(SelectVideo_Activity.this, ViewPlay_Activity.class);
            // The player receives the file path under the "song" extra, the same way playSong on
            // the main screen passes it.
            intent.putExtra("song", outputPath);
            startActivity(intent);
        }
    }
}
