/*
 * Shows a list of audio entries from the shared media store whose file path contains the app's
 * folder name followed by /ringtones, newest first. onCreateView inflates the layout, sets up the
 * image loader and keeps the ListView. Each onResume starts a background task that queries the
 * store, turns each row into a FileItem with a formatted duration and size, and then, on the UI
 * thread, installs a new FileListAdapter on that ListView. The list, adapter and ListView are
 * static fields, so every instance of the fragment shares them.
 */
package com.cyrovia.tabslider;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.file.list.FileItem;
import app.file.list.FileListAdapter;
import app.media.MediaUris;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.free.video.mp3.apps.videotomp3.R;

public class VideoListFragment extends Fragment {

    /**
     * Static, so the task's onPostExecute writes to whichever ListView the most recent
     * onCreateView stored.
     */
    public static ListView listView;
    public static ArrayList<FileItem> videoList;
    public static FileListAdapter adapter;
    ImageLoader imageLoader;

    @Override
    public void onResume() {
        super.onResume();

        // Each reload fills a new list instead of appending to earlier results, so a load still
        // running from an earlier resume neither adds duplicate rows nor changes a list in use.
        videoList = new ArrayList<FileItem>();
        // onResume follows onCreateView, so listView and imageLoader are set before the task's
        // onPostExecute uses them.
        new VideoListFragment.LoadVideosTask().execute();
    }

    public static Fragment newInstance(int page, Context context) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);
        Fragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats a byte count with SI (1000, kB) or binary (1024, KiB) units. exp is the largest
     * power of unit not above size, so 1500 with si gives 1.5 kB and 2048 without it gives 2.0
     * KiB; values under one unit print as plain bytes.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) {
            return size + " B";
        }

        // The prefix strings end at E, and any long size gives exp from 1 to 6 here, so charAt(exp
        // - 1) stays in range.
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");

        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Configures the shared ImageLoader instance with memory and disk caching, RGB_565 bitmaps, a
     * 400 ms fade-in and a weak-reference memory cache; FileListAdapter receives it in
     * onPostExecute.
     */
    private void initImageLoader() {
        DisplayImageOptions opt = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getActivity())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).defaultDisplayImageOptions(opt)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_2, container, false);

        // The list is created here; each reload replaces it with a new one.
        videoList = new ArrayList<FileItem>();
        initImageLoader();
        listView = (ListView) rootView.findViewById(R.id.listview);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("", "on attch");
    }


    /**
     * Fields are set when the task is constructed on the UI thread, so items is the list onResume
     * just made and activity is the host at that moment.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {
        Cursor cursor = null;
        // Taken while the fragment is attached, as the load may end after the screen is left.
        Activity activity = getActivity();
        ArrayList<FileItem> items = videoList;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Builds the path fragment to match: the folder_name string plus /ringtones.
            String folderName=activity.getResources().getString(R.string.folder_name);
            folderName=folderName+"/ringtones";

            String[] projection = new String[]{MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID};

            // Queries the external audio table for rows whose file path contains that fragment
            // anywhere, newest DATE_ADDED first. The Video column constants resolve to plain
            // column names such as _data and duration, which the audio table also has.
            cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.DATA + " like ? ", new String[]{"%" + folderName + "%"}, MediaStore.Video.Media.DATE_ADDED + " DESC");

            // An empty result skips the loop, and the adapter is then built over an empty list.
            if (cursor.moveToFirst()) {
                do {
                    // Content URI for this row: the audio table URI with the id from
                    // MediaUris.getMediaId appended.
                    Uri selectedUri = Uri.withAppendedPath(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            MediaUris.getMediaId(cursor));

                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                    long millSeconds = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    // Formats as MM:SS, so 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
                    // which prints as 02:05. Lengths of 100 minutes or more show three minute
                    // digits.
                    String duration = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millSeconds),
                            TimeUnit.MILLISECONDS.toSeconds(millSeconds)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit
                                    .MILLISECONDS
                                    .toMinutes(millSeconds))

                    );
                    int sizeBytes = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));


                    Log.e("", "name " + name);
                    Log.e("", "vid duration" + duration);
                    Log.e("", "vid size" + formatFileSize(sizeBytes, true));

                    Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    Log.e("", "===album id" + albumId);

                    // Size is stored already formatted with SI units; for example, 2500000 bytes
                    // becomes 2.5 MB.
                    FileItem item = new FileItem(name, path, duration, formatFileSize(sizeBytes, true)
                            , selectedUri, albumId);
                    // Adds to the captured list, not the static field, which a later onResume may
                    // have replaced.
                    items.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread; builds a fresh adapter over this task's list and installs it,
            // replacing any adapter a previous load set.
            adapter = new FileListAdapter(activity, items,imageLoader);
            listView.setAdapter(adapter);

        }
    }
}
