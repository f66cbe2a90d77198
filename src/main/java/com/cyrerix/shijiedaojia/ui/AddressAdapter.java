/*
 * Lists delivery addresses, one AddressListBean per row, showing the recipient name, mobile number
 * and address text. Each row's three text views are looked up once when the row is inflated and
 * kept in a holder tag, so recycled rows skip the lookups.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.bean.AddressListBean;

import java.util.List;

/**
 * 收货地址列表：姓名、电话、地址
 */
public class AddressAdapter extends BaseAdapter {

	private Context context;
	List<AddressListBean> list;

	public AddressAdapter(Context context, List<AddressListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives an empty view.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change when entries are inserted or removed above a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_addresslist, parent, false);
			holder = new ViewHolder();
			holder.addresslist_name = (TextView) convertView.findViewById(R.id.addresslist_name);
			holder.addresslist_phonenum = (TextView) convertView.findViewById(R.id.addresslist_phonenum);
			holder.addresslist_content = (TextView) convertView.findViewById(R.id.addresslist_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressListBean bean = list.get(position);
		holder.addresslist_name.setText(bean.getTrue_name());
		holder.addresslist_phonenum.setText(bean.getMob_phone());
		// Every bind sets all three texts, which overwrites what a recycled row showed for its
		// previous entry.
		holder.addresslist_content.setText(bean.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView addresslist_name, addresslist_phonenum, addresslist_content;
	}
}
