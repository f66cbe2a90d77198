/*
 * AdapterView that lays out one child per adapter item from left to right and scrolls horizontally
 * by dragging. setAdapter registers a DataSetObserver, so any data change rebuilds all children
 * through fill. onMeasure gives each child the view's inner height, onLayout places the children
 * side by side, and touch handling keeps the scroll between 0 and maxScroll. Taps on a child go
 * through performItemClick to the OnItemClickListener.
 */
package com.cyrerix.shijiedaojia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排成一行，可左右拖动，点击一项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Touch slop in pixels; horizontal movement beyond this starts a drag.
	 */
	private final int slop;
	private float lastX;
	private boolean dragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// New data starts scrolled back to the left edge.
		scrollTo(0, 0);
		fill();
	}

	/** 为每一项建一个子视图，点击时回调 performItemClick */
	private void fill() {
		// Discards every child; each refill creates fresh views, because getView receives a null
		// convertView.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			final int position = i;
			View child = mAdapter.getView(i, null, this);
			// Children without layout params get wrap-content width and match-parent height.
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids a layout request for each child; a single requestLayout
			// follows the loop.
			addViewInLayout(child, -1, lp, true);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the child is built, so a tap reports the index it
					// had at the last fill.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height available inside the top and bottom padding, applied to every child.
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getLayoutParams().width;
			// A fixed width of zero or more is used exactly; WRAP_CONTENT and MATCH_PARENT are
			// negative, so the child is measured unspecified and picks its own width.
			child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With left padding 10 and widths 100 and 80, the children span 10..110 and 110..190.
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/** 可向右拖动的最大距离 */
	private int maxScroll() {
		// Content right edge plus right padding, minus the view width: 190 + 10 - 150 = 50. The
		// result is 0 when the content fits.
		int width = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + getPaddingRight() : 0;
		return Math.max(0, width - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Takes the gesture from the children only after horizontal movement passes the slop, so
		// short taps still reach them.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = e.getX();
			dragging = false;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - lastX) > slop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = e.getX();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// Moving the finger left raises scrollX by the distance moved; the result is clamped
			// to between 0 and maxScroll.
			int x = getScrollX() + (int) (lastX - e.getX());
			scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
			lastX = e.getX();
		}
		// Consumes every touch event, so the drag continues through the whole gesture.
		return true;
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported; no view is ever reported as selected.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
