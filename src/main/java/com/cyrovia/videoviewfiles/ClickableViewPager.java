/*
 * A ViewPager that also reports single taps. A GestureDetector watches every touch event, and a
 * confirmed single tap passes the current page index to the listener set through
 * setOnItemClickListener. Swipes still page normally because the touch listener never consumes
 * events.
 */
package com.cyrovia.videoviewfiles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener itemClickListener;

    public ClickableViewPager(Context context) {
        super(context);
        initGestureDetector();
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    /**
     * Shared by both constructors, so inflated pagers and pagers built in code both report taps.
     */
    private void initGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so ViewPager's own handling still
                // runs and swipes still page.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Callback invoked when the current page of the pager is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }
}
