/*
 * Shows the names of third-level categories in a grid, one ClassBean per cell, with a null list
 * giving an empty grid.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.ClassBean;

import java.util.List;

/**
 * 三级分类填充器
 */
public class ThreeClassAdapter extends BaseAdapter {
	private Context context;
	private List<ClassBean> list;

	public ThreeClassAdapter(Context context, List<ClassBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_th_class, parent, false);
		}
		// With no holder tag, the text view is looked up again on every bind, recycled cells
		// included; the inflated layout must contain textview_three_class or the setText call
		// below throws.
		TextView textview_three_class = (TextView) convertView.findViewById(R.id.textview_three_class);
		textview_three_class.setText(list.get(position).getName());
		return convertView;
	}
}
