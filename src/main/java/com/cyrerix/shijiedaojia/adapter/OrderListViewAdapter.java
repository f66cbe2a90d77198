/*
 * Renders each order group as a row showing the store logo, the store name, a nested non-scrolling
 * list of that group's goods from ChildorderlistAdapter, and a logistics button that opens
 * TrackActivity. list supplies the store fields and mList the goods by the same position, so mList
 * needs at least as many entries as list. Image options show placeholders while loading, for an
 * empty URI and on failure, cache in memory and on disk, and decode as RGB_565.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.OrderBean;
import com.cyrerix.shijiedaojia.ui.TrackActivity;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListViewAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBean> list;
	/**
	 * One goods list per order row, read at the row's position.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public OrderListViewAdapter(Context context, List<OrderBean> list,
			ArrayList<ArrayList<HashMap<String, String>>> mList) {
		this.context = context;
		this.list = list;
		this.mList = mList;
		// 初始化
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder hoder;
		// Views are found once per inflated row and kept in its tag for reuse.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_order, parent, false);
			hoder.image_order_storelogo = (ImageView) convertView
					.findViewById(R.id.image_order_storelogo);
			hoder.textview_order_storename = (TextView) convertView
					.findViewById(R.id.textview_order_storename);
			hoder.child_listview_order = (NoScrollListview) convertView
					.findViewById(R.id.child_listview_order);
			hoder.check_wuliu=(Button) convertView.findViewById(R.id.check_wuliu);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
			// Set on each bind, so a recycled row never keeps an earlier row's listener; the
			// intent carries no extras, so every row starts TrackActivity the same way.
			hoder.check_wuliu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,TrackActivity.class);
				context.startActivity(intent);
			}
		});
		// The store logo loads asynchronously; the options decide what shows while loading or on
		// failure.
		imageLoader.displayImage(list.get(position).getStorelogo(), hoder.image_order_storelogo, options);
		hoder.textview_order_storename.setText(list.get(position).getStorename());
		ArrayList<HashMap<String, String>> gList = mList.get(position);
		// Rebuilt on each bind so the nested list matches this position's goods.
		ChildorderlistAdapter adapter = new ChildorderlistAdapter(context, gList);
		hoder.child_listview_order.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Holds one order row's views between binds.
	 */
	class ViewHoder {
		ImageView image_order_storelogo;
		TextView textview_order_storename;
		NoScrollListview child_listview_order;
		Button check_wuliu;
	}
}
