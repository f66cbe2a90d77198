/*
 * Shows a grid of brand groups: each item of the outer list is a group of brand maps, and the cell
 * shows only the "brand_name" of the group's first map. Cells are recycled through a holder kept
 * in the view's tag.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 品牌分类填充器：每一项是一组品牌，显示其第一个品牌的名称
 */
public class ClassBrandAdapter extends BaseAdapter {
	private ArrayList<ArrayList<HashMap<String, String>>> mList;
	private Context context;

	public ClassBrandAdapter(ArrayList<ArrayList<HashMap<String, String>>> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null outer list gives an empty grid.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_brand, parent, false);
			hoder.class_brand_image = (ImageView) convertView.findViewById(R.id.class_brand_image);
			hoder.class_brand_name = (TextView) convertView.findViewById(R.id.class_brand_name);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// Each group must hold at least one map; an empty group throws IndexOutOfBoundsException
		// here. Example: a group [{brand_name: A}, {brand_name: B}] shows A.
		hoder.class_brand_name.setText(mList.get(position).get(0).get("brand_name"));
		return convertView;
	}
}
