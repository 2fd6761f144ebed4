/*
 * Horizontal scrolling bar of tab titles kept in step with a ViewPager. setViewPager registers a
 * PageChangeListener on the pager and fills the inner SlidingTabStrip with one title view per
 * adapter page. Pager scroll events move the strip's indicator and scroll this bar; tapping a
 * title sets the pager's current item. Page events are forwarded to an optional listener, and
 * every selection also notifies MainTabHolder.tabListener. populateTabStrip reads distributeEvenly
 * and the custom view ids, so those must be set before setViewPager.
 */
package com.cyrovia.tabslider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

@SuppressLint("NewApi")
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {

		int getIndicatorColor(int position);

		int getDividerColor(int position);

	}

	/**
	 * Registered on the pager by setViewPager; it drives the indicator and scroll position and
	 * passes each event on to pageChangeListener.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		private int scrollState;

		@Override
		public void onPageScrollStateChanged(int position) {
			// The last value passed here is kept so that onPageSelected can tell whether the pager is idle.
			this.scrollState = position;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabCount = tabStrip.getChildCount();
			// Guards against positions outside the current tabs, such as events arriving while the
			// strip is empty.
			if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
				return;
			}

			tabStrip.setSelectedPositionAndOffset(position, positionOffset);
			View selectedTitle = tabStrip.getChildAt(position);
			// Example: a 200 px wide tab at offset 0.5 scrolls 100 px past the tab's left edge, so
			// the bar tracks the swipe.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// During a drag or settle, onPageScrolled already places the indicator; only when
			// idle, as after a jump with no scroll events, is it set here directly.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setSelectedPositionAndOffset(position, 0f);
				scrollToTab(position, 0);
			}

			// Marks only the selected title view as selected, so state-based title styles follow
			// the page.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(position == i);
			}

			tabStrip.setSelectedTab(position);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}

			// Notify the tab holder that the selected page changed
			MainTabHolder.tabListener.onTabSelected();
		}
	}

	/**
	 * Shared by every title view; it finds the tapped view's index by identity in the strip and
	 * moves the pager there.
	 */
	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}

	}

	private static final int TITLE_OFFSET_DIPS = 24;

	private ViewPager viewPager;

	private final SlidingTabStrip tabStrip;

	/**
	 * 24 dp in pixels, for example 48 px at density 2; scrollToTab leaves this much space to the
	 * left of the target tab.
	 */
	private int titleOffset;

	/**
	 * Layout and TextView ids for a custom tab view; while tabViewResId is 0, the default TextView
	 * is built instead.
	 */
	private int tabViewResId;
	private int tabViewTextId;
	private boolean distributeEvenly;

	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Accessibility descriptions keyed by page index, applied to matching tabs when the strip is
	 * filled.
	 */
	private SparseArray<String> contentDescriptions = new SparseArray<String>();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// Converts dp to pixels using screen density.
		titleOffset = (int) (getResources().getDisplayMetrics().density * TITLE_OFFSET_DIPS);

		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Starts with the first tab selected until a pager is attached.
		tabStrip.setSelectedTab(0);
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();

		// One tab per adapter page; setViewPager clears the strip beforehand, so calling it again
		// does not duplicate tabs.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			if (tabViewResId != 0) {
				// If there is a custom tab view layout id set, try and inflate
				// it
				tabView = LayoutInflater.from(getContext()).inflate(tabViewResId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabViewTextId);
			}

			if (tabView == null) {
				tabView = createDefaultTabView(getContext());
			}

			// A view with no matching title id that is itself a TextView is used as its own title.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			if (distributeEvenly) {
				// Width 0 with weight 1 makes the strip's width be shared equally by all tabs;
				// this relies on the view having LinearLayout params, which the default view sets.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			tabTitleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			String desc = contentDescriptions.get(i, null);
			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			tabStrip.addView(tabView);
			// Marks the pager's current page so the matching title starts out selected.
			if (i == viewPager.getCurrentItem()) {
				tabView.setSelected(true);
			}
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// Example: tab 2 with left 400 and offset 0 gives 400 - 48 = 352 at density 2; the
			// first tab at rest scrolls to its own left without the offset.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= titleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);

		// The font is loaded from assets each time a default tab view is made.
		Typeface typeNew = Typeface.createFromAsset(context.getAssets(), "fonts/avenirl.otf");
		textView.setTypeface(typeNew);

		textView.setGravity(Gravity.CENTER);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		// Below API 11 resourceId stays 0, and setting background resource 0 removes any
		// background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		}
		textView.setBackgroundResource(outValue.resourceId);
		textView.setTextColor(Color.WHITE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// If we're running on ICS or newer, enable all-caps to match the
			// Action Bar tab style
			textView.setAllCaps(true);
		}

		// 16 dp padding on every side, for example 32 px at density 2.
		int padding = (int) (getResources().getDisplayMetrics().density * 16);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Re-aligns scroll and selection to the pager's current page when the view is attached
		// again.
		if (viewPager != null) {

			scrollToTab(viewPager.getCurrentItem(), 0);
			tabStrip.setSelectedTab(viewPager.getCurrentItem());
		}
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	/**
	 * Set a {@link ViewPager.OnPageChangeListener} that is also notified of
	 * the pager's page events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	public void setViewPager(ViewPager viewPager) {
		// Removes old tabs first so a new pager, or null, starts with an empty strip.
		tabStrip.removeAllViews();

		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces the listener held by the pager; others receive events through
			// setOnPageChangeListener on this layout instead.
			viewPager.setOnPageChangeListener(new PageChangeListener());
			populateTabStrip();
		}
	}

}
