/*
 * ViewPager subclass that only passes both standard constructors through to ViewPager.
 */
package com.cyrerix.shijiedaojia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主页面轮播图的ViewPager
 */
public class MyViewPagerTransformerAnim extends ViewPager {

	public MyViewPagerTransformerAnim(Context context) {
		super(context);
	}

	public MyViewPagerTransformerAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
