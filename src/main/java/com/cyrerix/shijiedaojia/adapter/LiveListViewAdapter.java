/*
 * Renders each live entry as a row showing the goods name, the seller name, a ￥-prefixed price,
 * the seller's head image loaded asynchronously, and a nested grid of that entry's goods. list and
 * mList are parallel: row i reads list.get(i) for its fields and mList.get(i) for its grid, so
 * mList needs at least as many entries as list. Image options show placeholders while loading, for
 * an empty URI and on failure, cache in memory and on disk, and decode as RGB_565.
 */
package com.cyrerix.shijiedaojia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.LiveBean;
import com.cyrerix.shijiedaojia.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListViewAdapter extends BaseAdapter {

	private Context context;
	List<LiveBean> list;
	/**
	 * One goods list per row, indexed by the same position as list.
	 */
	ArrayList<ArrayList<HashMap<String,String>>> mList;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public LiveListViewAdapter(Context context, List<LiveBean> list,ArrayList<ArrayList<HashMap<String,String>>> mList) {
		this.context = context;
		this.mList=mList;
		this.list = list;
		// 初始化
	    options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default)			
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	    // Shared loader; the library needs it configured with init before displayImage is called.
	    imageLoader =  ImageLoader.getInstance();  
		
	}

	@Override
	public int getCount() {
		// A null list shows zero rows rather than failing.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoder hoder;
		// Inflates and caches views only for a new row; recycled rows reuse the holder in their
		// tag.
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live_goods, parent,
					false);
			hoder.live_goods_name=(TextView) convertView.findViewById(R.id.live_goods_name);
			hoder.live_seller_name = (TextView) convertView
					.findViewById(R.id.live_seller_name);
			hoder.live_seller_head=(ImageView) convertView.findViewById(R.id.live_seller_head);
			hoder.live_goods=(MyGridView) convertView.findViewById(R.id.live_goods);
			hoder.textview_live_price =(TextView) convertView.findViewById(R.id.textview_live_price);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		LiveBean bean=list.get(position);
		hoder.live_goods_name.setText(bean.getLive_goods_name());
		hoder.live_seller_name.setText(bean.getName());
		// A price of "12.5" shows as ￥12.5.
		hoder.textview_live_price.setText("￥"+bean.getPrice());
		imageLoader.displayImage(bean.getHead(), hoder.live_seller_head, options);
		ArrayList<HashMap<String, String>> gList=mList.get(position);
		// A new grid adapter is built on every bind, recycled rows included, so the grid never
		// keeps goods from the position it showed before.
		LiveGridViewAdapter adater=new LiveGridViewAdapter(context, gList);
		hoder.live_goods.setAdapter(adater);
		return convertView;
	}

	/**
	 * Caches one row's views so rebinding skips findViewById.
	 */
	class ViewHoder {
		TextView live_goods_name;
		TextView live_seller_name;
		ImageView live_seller_head;
		MyGridView live_goods;
		TextView textview_live_price;
	}
}
