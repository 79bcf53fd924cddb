/*
 * A tab strip kept in step with a ViewPager. setViewPager creates one TextView tab per page and
 * registers an internal page listener. Swipes and tab taps both end in selectTab, which recolours
 * the tabs and posts a scroll that centres the chosen one. The internal listener forwards every
 * page event to the listener given to setOnPageChangeListener, which may be set before or after
 * the pager.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部标签栏: one tab per page of a ViewPager, titled by the adapter's getPageTitle. Tapping a
 * tab shows its page; the tab of the current page is highlighted and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView {

	/**
	 * Text colour of the selected tab; the other tabs use COLOR_NORMAL.
	 */
	private static final int COLOR_SELECTED = Color.rgb(255, 102, 51);
	private static final int COLOR_NORMAL = Color.rgb(136, 136, 136);

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Read by the posted scroll when it runs, so if several scrolls are posted, the latest
	 * selection wins.
	 */
	private int mSelectedIndex;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Few tabs share the full width; many keep their own width and scroll.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the tabs from pager's adapter and follows pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		if (mViewPager != null) {
			// Detaching from the previous pager stops its page changes from moving these tabs.
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = pager;
		pager.addOnPageChangeListener(mPageListener);
		// The tabs are rebuilt from scratch; later adapter changes show only after setViewPager is
		// called again.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		float density = getResources().getDisplayMetrics().density;
		int hPadding = (int) (16 * density), vPadding = (int) (10 * density);
		for (int i = 0; i < count; i++) {
			// Copied into a final variable for the click listener.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null title shows as an empty tab.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(hPadding, vPadding, hPadding, vPadding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the pager's current page, which need not be 0.
		selectTab(pager.getCurrentItem());
	}

	/**
	 * Receives the pager's page events (onPageSelected, onPageScrolled,
	 * onPageScrollStateChanged).
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Shows page item in the pager and highlights its tab.
	 */
	public void setCurrentItem(int item) {
		// Before setViewPager has been called, tab taps do nothing.
		if (mViewPager == null) {
			return;
		}
		mViewPager.setCurrentItem(item);
		// selectTab also runs from onPageSelected. Calling it here updates the tabs at once, even
		// when item is already the current page.
		selectTab(item);
	}

	private void selectTab(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// Posted so that tab positions are final after layout, as they are not yet right after
		// setViewPager builds the tabs.
		post(new Runnable() {
			@Override
			public void run() {
				// getChildAt returns null for an index out of range, as with an empty adapter.
				View tab = mTabLayout.getChildAt(mSelectedIndex);
				if (tab != null) {
					// Centres the tab: for example, a 100 px tab at left 500 in a 360 px strip
					// scrolls to 500 - 130 = 370. HorizontalScrollView clamps values out of range.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
	}
}
