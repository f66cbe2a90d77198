/*
 * Adapter showing TrackBean entries as rows of content text and time text. It inflates item_wuliu
 * only when no recycled row is passed in, and reuses the row's stored view holder otherwise.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.TrackBean;

import java.util.List;

/**
 * 物流信息的列表
 */
public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private List<TrackBean> list;

	public ListViewAdapter(Context context, List<TrackBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (list != null ? list.size() : 0);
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
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wuliu, parent, false);
			hoder.textview_track_content = (TextView) convertView.findViewById(R.id.textview_track_content);
			hoder.textview_track_time = (TextView) convertView.findViewById(R.id.textview_track_time);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		hoder.textview_track_content.setText(list.get(position).getContent());
		hoder.textview_track_time.setText(list.get(position).getTime());
		return convertView;
	}

	/**
	 * The two text views of one row, looked up once when the row is inflated.
	 */
	class ViewHoder {
		TextView textview_track_content;
		TextView textview_track_time;
	}
}
