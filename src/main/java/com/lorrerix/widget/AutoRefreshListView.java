/*
 * Adds a pull-to-refresh header row and a load-more footer row to a ListView. onTouchEvent drives
 * a header state machine (none, pull, release, refreshing), and an internal scroll listener
 * watches for the end of the list; both report to one OnRefreshListener. mHasMore and
 * mFooterLoading decide the footer text and whether a scroll may start another load.
 * onRefreshFinished resets both states after each request. An outside scroll listener is chained
 * behind the internal one rather than replacing it.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView.
 * <p>
 * A header row always sits at position 0, so item positions are data index + 1 whether or not
 * pull-down refresh is enabled. With setIsHeadVisible(true), dragging down while the list is at
 * its top shows the header and, once released past a short distance, calls toHeadRefresh. With
 * setIsFooterVisible(true), a footer row calls toFooterRefresh when tapped or when a scroll of a
 * list longer than the screen stops with it in view. onRefreshFinished(boolean) ends both states.
 */
public class AutoRefreshListView extends ListView {

	public interface OnRefreshListener {
		void toHeadRefresh();

		void toFooterRefresh();
	}

	/**
	 * Header states. Only HEAD_REFRESHING outlasts the end of a touch, and it lasts until
	 * onRefreshFinished or setIsHeadVisible(false).
	 */
	private static final int HEAD_NONE = 0, HEAD_PULL = 1, HEAD_RELEASE = 2, HEAD_REFRESHING = 3;

	private OnRefreshListener mListener;
	private OnScrollListener mOuterScrollListener;

	private TextView mHeadText, mFooterText;
	private boolean mHeadEnabled, mFooterEnabled;
	private int mHeadState = HEAD_NONE;
	private boolean mFooterLoading;
	/**
	 * Starts as true so the first scroll to the end can load; every head refresh sets it back to
	 * true.
	 */
	private boolean mHasMore = true;

	/**
	 * Y where the pull is measured from. -1 means the current gesture has not yet been at the top
	 * of the list.
	 */
	private float mStartY = -1;
	private boolean mPulled;
	/**
	 * Drag needed to arm a refresh: 50 dp, which is 150 px at density 3.
	 */
	private int mPullDistance;

	public AutoRefreshListView(Context context) {
		this(context, null);
	}

	public AutoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mPullDistance = (int) (50 * density);
		int padding = (int) (12 * density);

		// Each text sits in a wrapper; hiding the text leaves a row of height 0.
		LinearLayout head = new LinearLayout(context);
		mHeadText = new TextView(context);
		mHeadText.setGravity(Gravity.CENTER);
		mHeadText.setPadding(0, padding, 0, padding);
		mHeadText.setVisibility(View.GONE);
		head.addView(mHeadText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, so tapping the header fires no item click, but the header still takes
		// position 0.
		addHeaderView(head, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, padding, 0, padding);
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap always asks again, so a request that never answered can be retried.
				startFooterRefresh();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is not selectable either; taps on it go to its own text view.
		addFooterView(footer, null, false);

		// Calls super because this class overrides setOnScrollListener to store the outer listener
		// instead.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a list longer than the screen loads on scroll; when every row fits, the
				// footer is tapped instead.
				if (scrollState == SCROLL_STATE_IDLE && !mFooterLoading && mHasMore
						&& mHeadState == HEAD_NONE && !isAtTop()
						&& getLastVisiblePosition() == getCount() - 1) {
					// getCount() includes the header and the footer, so this condition means the
					// footer row itself is visible.
					startFooterRefresh();
				}
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mOuterScrollListener != null) {
					mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener, which then receives every scroll event after the internal handling.
		mOuterScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Enables or disables pull-down refresh. The header row stays at position 0 either way.
	 */
	public void setIsHeadVisible(boolean visible) {
		mHeadEnabled = visible;
		if (!visible) {
			// Also hides header text that was left showing in the middle of a refresh.
			setHeadState(HEAD_NONE);
		}
	}

	/**
	 * Shows or hides the "load more" footer.
	 */
	public void setIsFooterVisible(boolean visible) {
		mFooterEnabled = visible;
		// Clears any pending load, so a later scroll can load again.
		mFooterLoading = false;
		updateFooter();
	}

	/**
	 * Ends a head refresh or footer load. hasMore tells whether further pages may follow: true
	 * keeps "load more" active, false shows that everything is loaded and stops loading on
	 * scroll until the next head refresh. A tap on the footer still asks again.
	 */
	public void onRefreshFinished(boolean hasMore) {
		mHasMore = hasMore;
		mFooterLoading = false;
		// Hides the header even when only a footer load was running.
		setHeadState(HEAD_NONE);
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeadEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press made below the top leaves -1, so the pull only starts counting once the
				// list reaches the top during the move.
				mStartY = isAtTop() ? ev.getY() : -1;
				mPulled = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && isAtTop()) {
					// Lets a scroll up to the top continue straight into a pull, measured from
					// this point.
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					float dy = ev.getY() - mStartY;
					// With 150 px needed, a finger 200 px below mStartY arms the refresh, and
					// moving back to 100 px disarms it.
					mPulled = dy >= mPullDistance;
					// While a refresh is running, the text stays the same however the finger
					// moves, but mPulled is still tracked.
					if (mHeadState != HEAD_REFRESHING) {
						if (mPulled) {
							setHeadState(HEAD_RELEASE);
						} else if (dy > 0 && isAtTop()) {
							setHeadState(HEAD_PULL);
						} else {
							setHeadState(HEAD_NONE);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A pull while a refresh is showing asks again, so a request that never answered
				// can be retried.
				if (mPulled && ev.getAction() == MotionEvent.ACTION_UP) {
					startHeadRefresh();
				} else if (mHeadState != HEAD_REFRESHING) {
					setHeadState(HEAD_NONE);
				}
				// Resets the state so the next gesture starts fresh.
				mStartY = -1;
				mPulled = false;
				break;
			}
		}
		// The list still scrolls as usual; the header only changes its text and visibility and
		// never follows the finger.
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// True when row 0 (the header) is shown and its top has not scrolled past the list
		// padding, or when the list has no children yet.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void startHeadRefresh() {
		setHeadState(HEAD_REFRESHING);
		// A head refresh reloads from the first page, so further pages may follow again.
		mHasMore = true;
		if (mListener != null) {
			mListener.toHeadRefresh();
		}
	}

	private void startFooterRefresh() {
		// Taps and scrolls do nothing while the footer is disabled.
		if (!mFooterEnabled) {
			return;
		}
		// The flag stops a scroll from starting another load until onRefreshFinished or
		// setIsFooterVisible clears it.
		mFooterLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.toFooterRefresh();
		}
	}

	/**
	 * Each state sets the text and the visibility. HEAD_NONE collapses the header row to height 0.
	 */
	private void setHeadState(int state) {
		mHeadState = state;
		switch (state) {
		case HEAD_PULL:
			mHeadText.setText("下拉刷新");
			mHeadText.setVisibility(View.VISIBLE);
			break;
		case HEAD_RELEASE:
			mHeadText.setText("松开刷新");
			mHeadText.setVisibility(View.VISIBLE);
			break;
		case HEAD_REFRESHING:
			mHeadText.setText("正在刷新...");
			mHeadText.setVisibility(View.VISIBLE);
			break;
		default:
			mHeadText.setVisibility(View.GONE);
			break;
		}
	}

	private void updateFooter() {
		if (!mFooterEnabled) {
			mFooterText.setVisibility(View.GONE);
			return;
		}
		// The loading text takes precedence over the has-more state.
		if (mFooterLoading) {
			mFooterText.setText("正在加载...");
		} else if (mHasMore) {
			mFooterText.setText("加载更多");
		} else {
			mFooterText.setText("没有更多了");
		}
		mFooterText.setVisibility(View.VISIBLE);
	}
}
