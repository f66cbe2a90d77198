// A stand-in in stubs/ for the pull-to-refresh view AbPullToRefreshView of the andbase library, which no
// registry serves: a vertical LinearLayout around the content given in XML, with a header above it and a
// footer below it, hidden until a pull down at the top (refresh) or a pull up at the bottom (load more).
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** The header's and the footer's progress view. */
	public static class LoadView extends ImageView {
		LoadView(Context context) {
			super(context);
			setVisibility(GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable d) {
			setImageDrawable(d);
		}

		public void setFooterProgressBarDrawable(Drawable d) {
			setImageDrawable(d);
		}
	}

	private final LoadView header, footer;
	private View content;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private final int slop;
	private float downY;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadView(context);
		footer = new LoadView(context);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildCount() > 1 ? getChildAt(1) : null;
		// a content filling the view leaves room for the footer when it shows
		for (int i = 1; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.height == LayoutParams.MATCH_PARENT && lp.weight == 0) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public LoadView getHeaderView() {
		return header;
	}

	public LoadView getFooterView() {
		return footer;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		footerListener = l;
	}

	public void onHeaderRefreshFinish() {
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		footer.setVisibility(GONE);
	}

	/** 1: a pull down with the content at its top; -1: a pull up with it at its bottom; else 0. */
	private int pull(float dy) {
		if (header.getVisibility() == VISIBLE || footer.getVisibility() == VISIBLE)
			return 0;
		if (dy > slop && headerListener != null && (content == null || !content.canScrollVertically(-1)))
			return 1;
		if (dy < -slop && footerListener != null && (content == null || !content.canScrollVertically(1)))
			return -1;
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downY = e.getY();
		return e.getAction() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downY = e.getY();
		else if (e.getAction() == MotionEvent.ACTION_UP) {
			int p = pull(e.getY() - downY);
			if (p > 0) {
				header.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (p < 0) {
				footer.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}
}
