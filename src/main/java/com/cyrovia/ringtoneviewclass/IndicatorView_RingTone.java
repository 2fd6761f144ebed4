/*
 * An image view that turns touch, D-pad keys, focus and drawing into Listener callbacks and acts
 * on none of them itself. A touch down requests focus and then reports the raw screen x, moves
 * report the new raw x, and up reports release. Left and right keys report a step size that grows
 * with key repeats and resets on any key up.
 */
package com.cyrovia.ringtoneviewclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class IndicatorView_RingTone extends ImageView {
    /**
     * Counts onKeyDown calls since the last key up; auto-repeat keeps raising it.
     */
    private int keyRepeatCount;
    private Listener listener;

    public interface Listener {
        void onPressReleased(IndicatorView_RingTone indicatorView_RingTone);

        void onPressStart(IndicatorView_RingTone indicatorView_RingTone, float x);

        void onKeyStepLeft(IndicatorView_RingTone indicatorView_RingTone, int step);

        void onCenterPressed(IndicatorView_RingTone indicatorView_RingTone);

        void onDragMove(IndicatorView_RingTone indicatorView_RingTone, float x);

        void onKeyStepRight(IndicatorView_RingTone indicatorView_RingTone, int step);

        void onFocused(IndicatorView_RingTone indicatorView_RingTone);

        void onRedraw();

        void onKeyReleased();
    }

    public IndicatorView_RingTone(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The view is made focusable so it can receive the D-pad key events handled below.
        setFocusable(true);
        this.keyRepeatCount = 0;
        this.listener = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Listener currentListener = this.listener;
        if (currentListener != null) {
            // Fires after the image is drawn, once per onDraw pass.
            currentListener.onRedraw();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && this.listener != null) {
            // Only gaining focus is reported; losing focus goes straight to the default handling.
            this.listener.onFocused(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        this.keyRepeatCount++;
        // step grows the longer the key is held down
        int step = (int) Math.sqrt((this.keyRepeatCount / 2) + 1);
        if (this.listener != null) {
            // Other keys, or any key with no listener, go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.listener.onKeyStepLeft(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.listener.onKeyStepRight(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.listener.onCenterPressed(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Any key release resets the count, so the next press starts again at step 1.
        this.keyRepeatCount = 0;
        if (this.listener != null) {
            this.listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A listener must be set before touches arrive, because these calls assume it is non-null.
        int action = motionEvent.getAction();
        // Every event is consumed by returning true, and events other than down, up and move, such
        // as cancel, trigger no callback.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    this.listener.onDragMove(this, motionEvent.getRawX());
                }
            } else {
                this.listener.onPressReleased(this);
            }
        } else {
            // Focus is requested first, so onFocused can fire before onPressStart for the same
            // touch.
            requestFocus();
            this.listener.onPressStart(this, motionEvent.getRawX());
        }
        return true;
    }
}
