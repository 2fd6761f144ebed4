/*
 * Supplies one row per VideoItem, reusing row views through a ViewHolder kept in the view's tag.
 * Each getView fills in the name, duration and size, has the shared ImageLoader load a thumbnail
 * from the item's path, and sets a click that passes the row position to
 * SelectVideo_Activity.openConvert.
 */
package com.cyrovia.adapterfiles.videolistadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.free.video.mp3.apps.videotomp3.R;
import com.cyrovia.videoviewfiles.SelectVideo_Activity;

import java.util.ArrayList;

public final class VideoListAdapter extends BaseAdapter {
    ImageLoader imageLoader = null;
    Context context;
    ArrayList<VideoItem> items;
    LayoutInflater inflater;
    Typeface typeface;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videoItems, ImageLoader imageLoader) {
        this.context=context;
        this.imageLoader=imageLoader;

        // Because the list is copied, later adds or removes on the caller's list never show here,
        // though the VideoItem objects are still shared.
        items = new ArrayList<VideoItem>();
        this.items.addAll(videoItems);
        inflater = LayoutInflater.from(context);
        // The font is loaded once per adapter and applied to the three text views of each newly
        // inflated row.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/avenirl.otf");
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public VideoItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names whichever item sits at that index.
        return position;
    }

    @Override
    public View getView(final int position, View inflated, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so one is inflated, its views are looked up
        // once and kept in a ViewHolder tag; otherwise the tag's views are reused.
        if (inflated == null) {
            holder = new ViewHolder();
            inflated = inflater.inflate(R.layout.row_select_videolist, null);

            holder.title = inflated.findViewById(R.id.tv_videoName);
            holder.thumbnail = inflated.findViewById(R.id.img_thumbnail);
            LinearLayout cLayout = inflated.findViewById(R.id.ll_background);
            holder.durationText = inflated.findViewById(R.id.fileduration);
            holder.sizeText = inflated.findViewById(R.id.filesize);
            holder.title.setTypeface(this.typeface);
            holder.sizeText.setTypeface(this.typeface);
            holder.durationText.setTypeface(this.typeface);
            inflated.setTag(holder);
        } else {
            holder = (ViewHolder) inflated.getTag();
        }
        holder.title.setText(items.get(position).getName());
        holder.durationText.setText("Time : " + items.get(position).getDuration());
        holder.sizeText.setText("Size : " + items.get(position).getSize());
        // Options are rebuilt on every call; resetting before loading clears a recycled row's old
        // thumbnail while the new one loads.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.color.trans);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.cacheInMemory();
        optionsBuilder.cacheOnDisc();
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.delayBeforeLoading(100);
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
        // thumbnails are scaled down to 150x150 before display
        optionsBuilder.preProcessor(new com.nostra13.universalimageloader.core.process.BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // Both sides are forced to 150, so a non-square frame is stretched rather than
                // cropped.
                return Bitmap.createScaledBitmap(bitmap, 150, 150, false);
            }
        });
        DisplayImageOptions options = optionsBuilder.build();
        imageLoader.displayImage(items.get(position).getPath(), holder.thumbnail, options);
        // The listener is replaced on every bind, so the captured position always matches the
        // row's current item. The click casts context, so the adapter must be built with a
        // SelectVideo_Activity or clicking throws ClassCastException.
        inflated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SelectVideo_Activity) context).openConvert(position);
            }
        });
        return inflated;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView title;
        ImageView thumbnail;
        TextView durationText;
        TextView sizeText;

        public ViewHolder() {
        }
    }
}
