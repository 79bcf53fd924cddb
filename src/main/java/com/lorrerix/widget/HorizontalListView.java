/*
 * A horizontal AdapterView. populate builds one child per adapter row whenever the adapter is set
 * or reports a change. onMeasure gives each child its own width, and onLayout places the children
 * left to right and records the total width that bounds scrolling. Scrolling moves this view's
 * scrollX: drags move it directly through the GestureDetector, flings run a Scroller that
 * computeScroll steps each frame, and every path goes through scrollToClamped.
 * onInterceptTouchEvent takes sideways drags away from clickable rows, and onTouchEvent feeds the
 * detector.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表: shows every row of its adapter from left to right and scrolls sideways by touch.
 * Meant for short lists; all rows are created, and notifyDataSetChanged rebuilds them (old rows
 * are passed back to getView as convertView). Item clicks report the plain data index. A disabled
 * list still scrolls but reports no clicks.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Both kinds of change rebuild every row; there is no partial update.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final GestureDetector mGesture;
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Copy of the last ACTION_DOWN, replayed to the detector when a drag is intercepted, and
	 * recycled when it is replaced.
	 */
	private MotionEvent mDownEvent;
	/**
	 * X of the last down event, compared against the touch slop.
	 */
	private float mDownX;
	/**
	 * Padding plus the widths of all rows, set in onLayout; scrolling never goes beyond it.
	 */
	private int mContentWidth;
	/**
	 * Index of a child, which is also its data index because every row exists as a child.
	 */
	private int mSelectedPosition = INVALID_POSITION;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling, so a touch holds the list still.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX already has the sign that scrollX needs: dragging left gives a
				// positive value and reveals rows further right.
				scrollToClamped(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocity) must increase
				// scrollX. The fling is bounded to 0..getMaxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				// Starts the frame loop in computeScroll.
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!isEnabled()) {
					return false;
				}
				// Converts the tap into content coordinates, because children are laid out in
				// content space and the view is shifted by scrollX.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
							&& y < child.getBottom()) {
						// The child index equals the adapter position because populate adds every
						// row, in order.
						return performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter must stop notifying, or it would keep rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old rows are cleared first so they are not handed to the new adapter as convertView.
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		// New content starts at the left edge.
		scrollTo(0, 0);
		populate();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// Returns null when nothing is selected or the index is past the last row.
		if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			return getChildAt(mSelectedPosition);
		}
		return null;
	}

	/**
	 * Marks position as selected and scrolls its row into view.
	 */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		View child = getSelectedView();
		if (child != null) {
			// Aligns the row's left edge with the padding, clamped so the end of the list leaves
			// no empty space. A position out of range only records the index.
			scrollToClamped(child.getLeft() - getPaddingLeft());
		}
	}

	/** Rebuilds the rows from the adapter, reusing the old row views as convertView. */
	private void populate() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Old views are paired with new rows by index, whatever their view type.
			View convert = i < old.size() ? old.get(i) : null;
			View child = mAdapter.getView(i, convert, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// The in-layout variant avoids a layout request for each child; a single requestLayout
			// follows.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int childHeightSpec;
		// With an unbounded height, rows choose their own height; otherwise each row may use at
		// most the height inside the padding.
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - verticalPadding),
					MeasureSpec.AT_MOST);
		}
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A row with a fixed width gets exactly that width. WRAP_CONTENT and MATCH_PARENT
			// (both negative) are measured at their natural width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int spec = childHeightSpec;
			if (params.height >= 0) {
				spec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, spec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// The wrapped height is the tallest row plus padding. For example, rows of 80 and 120
			// px with 10+10 padding give 140, which an AT_MOST limit then caps.
			height = maxChildHeight + verticalPadding;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		// The width comes only from the parent's spec, not from the rows, which may together be
		// wider and scroll.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// All rows share the same top, so a shorter row is not centred vertically.
			child.layout(left, top, left + w, top + child.getMeasuredHeight());
			left += w;
		}
		mContentWidth = left + getPaddingRight();
		// Clamps the scroll again after a size or content change, for example when rows were
		// removed and the old scroll position would show blank space.
		scrollToClamped(getScrollX());
	}

	private int getMaxScrollX() {
		// For example, 900 px of content in a 360 px view allows 0..540; content narrower than the
		// view gives 0.
		return Math.max(0, mContentWidth - getWidth());
	}

	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), 0);
	}

	@Override
	public void computeScroll() {
		// True while a fling is running; each frame moves to the fling's position and schedules
		// the next frame.
		if (mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			if (mDownEvent != null) {
				mDownEvent.recycle();
			}
			mDownEvent = MotionEvent.obtain(ev);
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag that starts on a clickable row is taken over from the row. The
			// detector gets the saved down event first so the scroll starts where the finger did.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				if (mDownEvent != null) {
					mGesture.onTouchEvent(mDownEvent);
				}
				// Keeps a scrolling parent from taking over the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// Returning true sends the rest of the gesture to onTouchEvent, and the row under
				// the finger receives a cancel.
				return true;
			}
			break;
		}
		// Taps and vertical moves stay with the row.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the drag is sideways, a vertical parent must not take it over.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// The detector also sees the down event itself when no row lies under the finger.
		mGesture.onTouchEvent(ev);
		// Always returns true, so this view keeps receiving the gesture even over empty space.
		return true;
	}
}
