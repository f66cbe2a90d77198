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
import com.cyrerix.shijiedaojia.bean.CountryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页面可左右滑动的国家馆列表的适配器
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private Context context;
	List<CountryBean> list;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;

	public HorizontalScrollViewAdapter(List<CountryBean> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guojia, parent,
					false);
			holder.image = (ImageView) convertView.findViewById(R.id.guojia_image);
			holder.name = (TextView) convertView.findViewById(R.id.guojia_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CountryBean bean = list.get(position);
		holder.name.setText(bean.getNational_name());
		imageLoader.displayImage(bean.getNational_ico(), holder.image, options);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}
}
