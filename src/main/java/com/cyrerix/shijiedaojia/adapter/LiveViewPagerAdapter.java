/*
 * Pages through a fixed list of fragments supplied by the caller, returning them by position;
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is called only
 * for a page whose fragment the manager does not already hold.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 直播页面各国家fragment的ViewPager适配器
 */
public class LiveViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public LiveViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
}
