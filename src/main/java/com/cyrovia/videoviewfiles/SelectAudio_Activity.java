/*
 * Queries the media store for all external audio, newest first, and copies each row's album id,
 * path, name, formatted duration and formatted size into a map. The maps back a SimpleAdapter that
 * shows the name plus labelled duration and size. A tap appends that row's five values to
 * MergeQueue's lists and closes the screen.
 */
package com.cyrovia.videoviewfiles;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.media.MergeQueue;

import com.cyrovia.tabslider.VideoListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the device's audio, newest first; a tap adds that file to MergeQueue and closes.
 */
public class SelectAudio_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select);

        final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM_ID};
        // managedQuery leaves the cursor's lifecycle to the activity, so the cursor is not closed
        // here.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
        while (cursor.moveToNext()) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("albumId", cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
            row.put("path", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            row.put("title", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
            try {
                row.put("duration", ViewPlay_Activity.formatTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            row.put("size", VideoListFragment.formatFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)), true));
            // Labelled copies are kept under separate keys, because MergeQueue takes the bare
            // "duration" and "size" values.
            row.put("durationText", "Time : " + row.get("duration"));
            row.put("sizeText", "Size : " + row.get("size"));
            rows.add(row);
        }

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.row_select_videolist,
                new String[]{"title", "durationText", "sizeText"},
                new int[]{R.id.tv_videoName, R.id.fileduration, R.id.filesize}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match rows indexes, since the adapter is built directly on rows
                // in the same order.
                HashMap<String, Object> row = rows.get(position);
                // Values are added to all five lists in the same order so MergeQueue stays
                // aligned. getLong boxed the album id into a Long, so the cast holds.
                MergeQueue.albumIds.add((Long) row.get("albumId"));
                MergeQueue.paths.add((String) row.get("path"));
                MergeQueue.titles.add((String) row.get("title"));
                MergeQueue.durations.add((String) row.get("duration"));
                MergeQueue.sizes.add((String) row.get("size"));
                // Finishing returns to the screen that opened this one, with the file already
                // queued.
                finish();
            }
        });
    }
}
