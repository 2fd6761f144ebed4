/*
 * Feeds a ViewPager one page per drawable resource id in images, inflating slide_image and setting
 * its ImageView for each position. The inflated page view is itself the key: instantiateItem adds
 * and returns it, destroyItem removes it, and isViewFromObject compares by equality. The list is
 * kept by reference, so getCount reads its live size.
 */
package com.cyrovia.videoviewfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.free.video.mp3.apps.videotomp3.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<Integer> images;
    private LayoutInflater inflater;

    // constructor
    public ImagePagerAdapter(Context context, ArrayList<Integer> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // attachToRoot is false because the view is added to the container explicitly below;
        // attaching it here as well would give it a parent twice.
        View imageLayout = inflater.inflate(R.layout.slide_image, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        int id = images.get(position);
        imageView.setImageResource(id);

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
