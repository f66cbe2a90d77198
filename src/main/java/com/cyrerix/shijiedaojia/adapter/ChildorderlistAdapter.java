/*
 * Fills the goods rows of one store's block in an order list from a list of string maps, one map
 * per goods item: each row shows the "image" URL through the shared ImageLoader plus the
 * "goods_name", "price" and "num" texts. Rows are recycled through a holder kept in the view's
 * tag, so each inflated row has its views looked up only once.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单中一个店铺的商品列表
 */
public class ChildorderlistAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference as passed in, so the caller's later changes show once the adapter is told
	 * the data changed.
	 */
	ArrayList<HashMap<String, String>> gList;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public ChildorderlistAdapter(Context context, ArrayList<HashMap<String, String>> gList) {
		this.context = context;
		this.gList = gList;
		// The stub, empty-URI and failure drawables cover loading, a missing "image" value and a
		// failed download; RGB_565 uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before data arrives.
		return (gList != null ? gList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return gList.get(position);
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
			// Passing parent with attachToRoot false keeps the row layout's params while leaving
			// the ListView to attach the row itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_child_order, parent, false);
			hoder.image_order_goods = (ImageView) convertView.findViewById(R.id.image_order_goods);
			hoder.textview_order_goodsname = (TextView) convertView.findViewById(R.id.textview_order_goodsname);
			hoder.textview_order_goodsprice = (TextView) convertView.findViewById(R.id.textview_order_goodsprice);
			hoder.textview_order_goodsnum = (TextView) convertView.findViewById(R.id.textview_order_goodsnum);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		HashMap<String, String> map = gList.get(position);
		imageLoader.displayImage(map.get("image"), hoder.image_order_goods, options);
		hoder.textview_order_goodsname.setText(map.get("goods_name"));
		hoder.textview_order_goodsprice.setText(map.get("price"));
		hoder.textview_order_goodsnum.setText(map.get("num"));
		return convertView;
	}

	class ViewHoder {
		ImageView image_order_goods;
		TextView textview_order_goodsname;
		TextView textview_order_goodsprice;
		TextView textview_order_goodsnum;
	}
}
