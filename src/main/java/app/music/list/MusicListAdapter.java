/*
 * Lists audio rows from a private copy of MusicItem objects held in static fields that all
 * instances share. Each getView call binds title, duration and size, asks the image loader for
 * album art and hooks two tap targets into SecondTabViewMainActivity. showDeleteDialog is static
 * and reuses that context and list, so it works only after a constructor has run. When the user
 * confirms, it removes the file from disk, then its media store row, then the list entry, and then
 * refreshes MergerListFragment's adapter.
 */
package app.music.list;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.free.video.mp3.apps.videotomp3.R;
import com.cyrovia.adapterfiles.videolistadapter.VideoItem;
import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.videoviewfiles.SecondTabViewMainActivity;

import java.io.File;
import java.util.ArrayList;

/*************************************************************************
 *Name        : MusicListAdapter.java
 *Description : This java file is used to generate list of audio files
 *		
 **************************************************************************/
public final class MusicListAdapter extends BaseAdapter{
	/**
	 * These are static because the static delete dialog needs them, and building another adapter
	 * overwrites them everywhere.
	 */
	static Context context;
	static ArrayList<MusicItem > items;
	LayoutInflater inflater;
	ImageLoader imageLoader = null;
	Typeface typeface;

	/**
	 * Copies the given list into a new ArrayList, so the caller can change its own list without
	 * affecting the rows; the items are not copied.
	 */
	public MusicListAdapter(Context c, ArrayList<MusicItem> url,ImageLoader loader) {
		context = c;
		imageLoader = loader;
		items = new ArrayList<MusicItem>();
		items.addAll(url);
		inflater = LayoutInflater.from(context);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/avenirl.otf");
	}

	public int getCount() {
		return items.size();
	}

	// Looks the item up but always returns null
	public VideoItem getItem(int position) {
	    	 items.get(position );

		return null;
	}

	/**
	 * The position doubles as the id, so ids move after a removal.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no view is handed back for reuse; its child views are then
		// cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_music, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_videoName);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_thumbnail);
			holder.background = (LinearLayout) convertView.findViewById(R.id.ll_background);
			ImageButton chkbox = (ImageButton) convertView.findViewById(R.id.chkbox);
			holder.selectionView = (LinearLayout) convertView.findViewById(R.id.lnr_selection);
			holder.durationView = (TextView) convertView.findViewById(R.id.fileduration);
			holder.sizeView = (TextView) convertView.findViewById(R.id.filesize);
			holder.titleView.setTypeface(typeface);
			holder.sizeView.setTypeface(typeface);
			holder.durationView.setTypeface(typeface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is rewritten on each bind, so recycled rows show the current item.
		holder.titleView.setText(items.get(position).getTitle());
		holder.durationView.setText("Time : "+items.get(position).getDuration());
		holder.sizeView.setText("Size : "+items.get(position).getSize());
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri trackArt = ContentUris.withAppendedId(sArtworkUri, items.get(position).getAlbumId()); 

		// The options clear the recycled view before loading, cache in memory and on disc, sample
		// down by powers of two, delay 100 ms and draw rounded corners of radius 100.
		DisplayImageOptions.Builder builder1=new DisplayImageOptions.Builder();
		builder1.showImageOnLoading(R.color.trans);
		builder1.resetViewBeforeLoading(true);
		builder1.considerExifParams(true);
		builder1.cacheInMemory();
		builder1.cacheOnDisc();
		builder1.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
		builder1.bitmapConfig(Bitmap.Config.ARGB_8888);
		builder1.delayBeforeLoading(100);
		builder1.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
		builder1.preProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
			
			@Override
			public Bitmap process(Bitmap bitmap) {
				// Scales every decoded bitmap to exactly 150 by 150 pixels, whatever its shape.
				Bitmap croppedBmp =   Bitmap.createScaledBitmap(bitmap, 150, 150,false);
				return croppedBmp;
			}
		});
		DisplayImageOptions option1=builder1.build();

		imageLoader.displayImage(trackArt.toString(),
				holder.thumbnail,
				option1);

		// The listener is reset per bind to capture the current position and pass that row's Uri
		// and path to showShareMenu; a context of any other class makes the cast throw.
		holder.selectionView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((SecondTabViewMainActivity) context).showShareMenu(v,items.get(position).uri, items.get(position).path,position);
			}
		});

		holder.background.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((SecondTabViewMainActivity) context).playSong(items.get(position).path);

			}
		});
		return convertView;
	}

	public static void showDeleteDialog(final String path,final int position) {



		new AlertDialog.Builder(context).

				setMessage("Are you sure you want to delete this file ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						File file  = new File(path);
						// If the file is already gone or cannot be deleted, nothing is removed
						// from the media store or the list.
						if(file.exists() && file.delete())
						{
							try {
							// Chooses the audio content Uri for the path's storage volume, and the
							// delete then targets rows whose DATA equals that path.
							Uri path1 = MediaStore.Audio.Media.getContentUriForPath(path);
							// The path is bound as a selection argument
							context.getContentResolver().delete(path1, MediaStore.Audio.Media.DATA + "=?", new String[] {path});
							// A stale position, or an exception from any step, falls into the
							// empty catch, so the remaining steps are skipped although the file is
							// already gone.
							items.remove(position);

								MergerListFragment.adapter.notifyDataSetChanged();
							} catch (Exception e) {

							}
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setCancelable(true).show();


	}

	public class ViewHolder {
		TextView titleView,sizeView,durationView;
		ImageView thumbnail;
		LinearLayout background, selectionView;
	}
}
