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
import com.cyrerix.shijiedaojia.bean.TuiJianGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页面推荐商品的适配器
 */
public class RecommendGoodsAdapter extends BaseAdapter {

	private Context context;
	List<TuiJianGoodsBean> list;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public RecommendGoodsAdapter(List<TuiJianGoodsBean> list, Context context) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_default)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shouye_gridview_item, parent,
					false);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview);
			holder.name = (TextView) convertView.findViewById(R.id.shouye_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.shouye_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TuiJianGoodsBean bean = list.get(position);
		holder.name.setText(bean.getGoods_name());
		imageLoader.displayImage(bean.getGoods_image(), holder.image, options);
		holder.price.setText("￥" + bean.getGoods_store_price());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
