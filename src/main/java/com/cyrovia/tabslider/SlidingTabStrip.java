/*
 * Draws a tab row as a horizontal layout: a colored underline under the selected child that slides
 * toward the next child as the pager scroll offset grows, a faint full-width bottom border, and
 * vertical separators between children. The owning layout feeds scroll progress through
 * setSelectedPositionAndOffset, which stores position and offset and redraws. onDraw reads that
 * state on each pass. Colors come from a custom TabColorizer when one is set, otherwise from a
 * built-in colorizer that cycles through fixed color arrays by position. setSelectedTab separately
 * recolors TextView children to mark the chosen title.
 */
package com.cyrovia.tabslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A custom {@link LinearLayout} which draws tab strips and handles animations.
 */
class SlidingTabStrip extends LinearLayout {

    /**
     * Height in pixels (2dp) of the faint border drawn across the whole bottom edge; the selected
     * underline reuses the same value.
     */
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint indicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeight;
    private final int bottomBorderColor;

    /**
     * Index of the child the underline starts from; selectionOffset is how far (0 to 1) it has
     * moved toward the next child. Both are set only through setSelectedPositionAndOffset.
     */
    private int selectedPosition;
    private float selectionOffset;

    /**
     * Custom colorizer; when non-null, onDraw uses it instead of defaultTabColorizer. Setting
     * either color list through this class clears it.
     */
    private SlidingTabLayout.TabColorizer tabColorizer;
    private final SimpleTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default as a pure container; clearing this flag lets the
        // underline, border and separators be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        int colorForeground;
        TypedValue outValue = new TypedValue();
        // Resolves the theme's foreground color so the border and default separators follow the
        // theme; outValue.data holds the resolved color.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        colorForeground  = outValue.data;

        bottomBorderColor = withAlpha(colorForeground, (byte) 0x26); // 15% opacity

        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xff33b5e5);
        // In onDraw, getIndicatorColor paints the selected-tab underline and getDividerColor
        // paints the vertical separators. So this call sets the separator color, and the line
        // above sets the underline color.
        defaultTabColorizer.setDividerColors(withAlpha(colorForeground, (byte) 0x20));

        // 2dp converted to pixels; the int cast truncates, so at density 1.5 this is 3 and at 0.75
        // it is 1.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = bottomBorderThickness;
        indicatorPaint = new Paint();

        // A fraction of the view height, clamped to 0..1 in onDraw; at 0 the separators have no
        // length.
        dividerHeight = 0;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (0 * density));
    }

    /**
     * Keeps the red, green and blue of color and replaces its alpha; 0x26 gives 38 of 255, 0x20
     * gives 32.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes two colors channel by channel, weighting color1 by ratio and color2 by 1 - ratio, so
     * ratio 0.25 takes a quarter of color1 and three quarters of color2. Alpha is dropped, as
     * Color.rgb returns an opaque color.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);


    }

    /**
     * Sets white text on the child at index tab and light grey on every other TextView child;
     * children that are not TextViews are left alone. This works apart from the underline
     * position.
     */
    public void setSelectedTab(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            if (TextView.class.isInstance(getChildAt(i))) {
                boolean isSelected = tab == i;
                ((TextView) getChildAt(i)).setTextColor(Color.parseColor(isSelected ? "#ffffff" : "#E1E1E1"));
            }
        }
    }

    /**
     * Called on each scroll step. position is the left page and offset its fraction toward
     * position + 1, so invalidate makes onDraw move the underline in step with the pager.
     */
    void setSelectedPositionAndOffset(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * Replaces the default colorizer's underline colors, cycled by tab index, and drops any custom
     * colorizer so the new colors take effect.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Clamps dividerHeight to 0..1 before scaling by the view height, so a height of 48 with
        // fraction 0.5 gives 24 pixels.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null ? this.tabColorizer : defaultTabColorizer;

        // Thick colored indicator/underline for the selected view

        if (childCount > 0) {
            // Assumes selectedPosition names an existing child.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only while scrolling toward a following tab; on the last tab there is
            // no next child, so the underline stays put.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is passed as color1, so its weight grows with selectionOffset.
                    // With a single default color the two match and no blend happens.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of both edges: with offset 0.25, current edges 0..100 and
                // next edges 100..220, left becomes 25 and right becomes 130.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            // Drawn before the bottom border; both are the same thickness, so the translucent
            // border is painted over the underline.
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // One separator at the right edge of each child except the last, colored by that child's
        // index.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Returns colors from fixed arrays, cycling through them by tab position.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the array, so with three colors position 4 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }
    }
}
