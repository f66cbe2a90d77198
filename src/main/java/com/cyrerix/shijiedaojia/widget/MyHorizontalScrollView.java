/*
 * Horizontal scroller whose first child must be a LinearLayout. initDatas empties that layout and
 * adds one view per adapter item, wiring each click to the listener with the item's position. The
 * listener field is read at tap time, so it can be set before or after initDatas.
 */
package com.cyrerix.shijiedaojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyrerix.shijiedaojia.adapter.HorizontalScrollViewAdapter;

/**
 * 可左右滑动的列表：子布局是一个横向的LinearLayout，每一项由适配器生成
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** 列表项的点击回调 */
	public interface OnhsItemClickListener {
		void onClick(View view, int pos);
	}

	private LinearLayout mContainer;
	private OnhsItemClickListener mOnClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnhsItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/** 用适配器的全部项重新填充列表 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		// The layout must declare a LinearLayout as the first child; any other view type fails
		// this cast.
		mContainer = (LinearLayout) getChildAt(0);
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int pos = i;
			// Passes a null convertView, so every call builds fresh views.
			View view = adapter.getView(i, null, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(v, pos);
					}
				}
			});
			mContainer.addView(view);
		}
	}
}
