/*
 * Lists audio files whose path contains the app's merger folder, newest first, in a ListView
 * inside a tab. onCreateView inflates the layout, resets the shared list, sets up the global image
 * loader and stores the list view. Each onResume then replaces the list and starts LoadMergerTask.
 * That task queries the media store on a background thread and turns each row into a MusicItem,
 * then on the main thread installs a new adapter over that list. The list, list view and adapter
 * are static, so they hold whichever instance last set them.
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

import app.music.list.MusicItem;
import app.music.list.MusicListAdapter;
import app.media.MediaUris;

import com.free.video.mp3.apps.videotomp3.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MergerListFragment extends Fragment {

	/**
	 * Formats a byte count to one decimal place; useSi picks powers of 1000 with prefixes such as
	 * k, otherwise powers of 1024 in KiB style. exp is the floor of the logarithm in that base and
	 * picks the prefix. Example: 1500000 with SI gives exp 2, so "1.5 MB"; 2048 in binary gives
	 * "2.0 KiB". Values below the unit, negatives included, come back as plain bytes such as "512
	 * B".
	 */
	public static String formatFileSize(long size, boolean useSi) {
		int unit = useSi ? 1000 : 1024;
		if (size < unit) return size + " B";
		int exp = (int) (Math.log(size) / Math.log(unit));
		String pre = (useSi ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (useSi ? "" : "i");
		return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
	}

	com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	/**
	 * These statics are shared by every instance. Each resume replaces the list with a new one
	 * that its load fills.
	 */
	public static ArrayList<MusicItem> mergerItems;

	public static ListView listView;

	public static MusicListAdapter adapter;

	/**
	 * Stores page under "ARG_PAGE" in the fragment's arguments.
	 */
	public static Fragment newInstance(int page, Context context) {
		Bundle args = new Bundle();
		args.putInt("ARG_PAGE", page);
		Fragment fragment = new MergerListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds display options with memory and disk caching, RGB_565 bitmaps (16 bits per pixel, no
	 * alpha) and a 400 ms fade-in, then initializes the process-wide ImageLoader singleton with a
	 * weak-reference memory cache.
	 */
	private void initImageLoader() {

		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		builder.cacheInMemory();
		builder.cacheOnDisc();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400));
		com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.build();

		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getActivity());
		configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
		configBuilder.defaultDisplayImageOptions(options);

		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		imageLoader.init(config);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Each reload fills a new list, so a load still running from an earlier resume neither
		// adds duplicate rows nor changes a list in use.
		mergerItems = new ArrayList<MusicItem>();

		new LoadMergerTask().execute();

	}

	/**
	 * Field initializers run when onResume creates the task, so items refers to the list that
	 * onResume has just assigned.
	 */
	class LoadMergerTask extends AsyncTask<Void, Void, Boolean> {
		Cursor cursor = null;
		// Taken while the fragment is attached, as the load may end after the screen is left.
		Activity activity = getActivity();
		ArrayList<MusicItem> items = mergerItems;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			String rootDir = activity.getResources().getString(R.string.folder_name)
					+ "/merger";

			String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};

			// Audio files under the merger folder, newest first
			String selection = MediaStore.Audio.Media.DATA + " like ? ";

			// With % on both sides, LIKE matches the folder path anywhere within the file's full
			// path.
			String[] selectionArgsM = new String[]{"%" + rootDir + "%"};

			cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
					selectionArgsM, MediaStore.Audio.Media.DATE_ADDED + " DESC");

			// An empty result skips the loop and leaves the list empty, which still gives an empty
			// adapter.
			if (cursor.moveToFirst()) {
				do {

					// Row URI formed by appending the value MediaUris.getMediaId returns for this
					// row to the external audio collection URI.
					Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							MediaUris.getMediaId(cursor));

					int nameCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
					String name = cursor.getString(nameCol);

					int pathCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					String path = cursor.getString(pathCol);

					int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);

					long duration = cursor.getLong(durationCol);

					// Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05";
					// minutes are not wrapped at 60, so 3725000 ms shows "62:05".
					String time = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(duration),
							TimeUnit.MILLISECONDS.toSeconds(duration)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

					int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
					int size = cursor.getInt(sizeCol);

					Log.e("", "name " + name);
					Log.e("", "vid duration" + time);
					Log.e("", "vid size" + formatFileSize(size, true));

					Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

					Log.e("", "===album id" + albumId);

					// The size is formatted with SI units, so 1500000 bytes shows as "1.5 MB".
					MusicItem musicItem = new MusicItem(name, path, time, formatFileSize(size, true), contentUri,
							albumId);

					items.add(musicItem);

				} while (cursor.moveToNext());
			}
			cursor.close();

			return true;
		}

		protected void onPostExecute(Boolean result) {

			// This runs on the main thread once loading is done. The adapter is rebuilt from the
			// list that this load filled.
			adapter = new MusicListAdapter(activity, items, imageLoader);
			// listView is the static set in onCreateView, which the fragment lifecycle runs before
			// onResume.
			listView.setAdapter(adapter);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.tab_3, container, false);

		// Starts each new view with an empty list until the load started from onResume fills its
		// own.
		mergerItems = new ArrayList<MusicItem>();
		initImageLoader();

		listView = (ListView) rootView.findViewById(R.id.listview);
		return rootView;
	}
}
