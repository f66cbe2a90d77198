/*
 * Generic list adapter for rows made of an image plus an optional name and price text: subclasses
 * pass the layout and view ids to the constructor and override image, and name or price when they
 * pass those ids. getView inflates a row once, stores its views in a holder tag, then on every
 * bind reads the item and fills the image through the shared ImageLoader and the texts from the
 * overrides.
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

import java.util.List;

/**
 * 每行一张图片（多数还有名称，有的还有价格）的适配器；子类给出布局、控件 id 和要显示的字段
 */
public abstract class ImageNameAdapter<T> extends BaseAdapter {

	private Context context;
	List<T> list;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private int layout, imageId, nameId, priceId;

	/** nameId or priceId 0: the row has no name or no price. */
	protected ImageNameAdapter(Context context, List<T> list, int layout, int imageId, int nameId, int priceId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.imageId = imageId;
		this.nameId = nameId;
		this.priceId = priceId;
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

	protected abstract String image(T bean);

	/** Read only for rows that have a name. */
	protected String name(T bean) {
		return null;
	}

	/** Read only for rows that have a price. */
	protected String price(T bean) {
		return null;
	}

	@Override
	public int getCount() {
		// The list must be non-null here, since its size is read directly.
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
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder.image = (ImageView) convertView.findViewById(imageId);
			// Looking up name and price only when their ids are set leaves the holder fields null
			// otherwise, and the bind step below tests those fields rather than the ids.
			if (nameId != 0) {
				holder.name = (TextView) convertView.findViewById(nameId);
			}
			if (priceId != 0) {
				holder.price = (TextView) convertView.findViewById(priceId);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T bean = list.get(position);
		if (holder.name != null) {
			holder.name.setText(name(bean));
		}
		imageLoader.displayImage(image(bean), holder.image, options);
		if (holder.price != null) {
			// Example: a price of "12.50" shows as "￥12.50"; the currency sign is added here, so
			// subclasses return the bare number.
			holder.price.setText("￥" + price(bean));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
