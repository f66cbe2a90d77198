/*
 * Shows the signed-in user's orders in the order_pay state. onCreateView binds the list and reads
 * member_id from preferences. Every onStart then queues a Volley GET that sends that id as
 * buyer_id, and the response goes to parsesjson. parsesjson rebuilds the OrderBean list and a
 * per-order goods list and sets a fresh OrderListViewAdapter, so each load replaces the previous
 * contents rather than appending.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.OrderListViewAdapter;
import com.cyrerix.shijiedaojia.bean.OrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObligationFragment extends Fragment{
	URLS url;
	/**
	 * member_id is set in onCreateView and sent as buyer_id in the query.
	 */
	String member_id,buyer_id,seller_id,page,page_size,goods_id,order_id,order_sn,out_sn,express_order_no,
			state_type,show_type;
	ListView listview_order;
	/**
	 * One entry per order, aligned with list by index; each entry holds that order's goods as maps
	 * with image, goods_name, price and num.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	List<OrderBean> list;
	OrderListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container,false);
		listview_order =(ListView) view.findViewById(R.id.listview_order);
		// An empty string is used when no member_id was stored, and it is then sent as an empty
		// buyer_id.
		member_id = getActivity().getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id", "");
		return view;
	}
	@SuppressLint("InflateParams")
	private void setvisibly() {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_order,null);
		Button check_wuliu=(Button) view.findViewById(R.id.check_wuliu);
		check_wuliu.setVisibility(View.GONE);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Running init from onStart reloads the orders each time the fragment is started again,
		// such as after returning from another screen.
		init();
	}
	private void init() {
		new Thread(){
			public void run() {
				super.run();
				String param="";
				// Only buyer_id and state_type carry values; the other filters are sent empty.
				param="&buyer_id="+member_id+"&seller_id=&goods_id=&order_id=&order_sn=&out_sn=&express_order_no=&state_type=order_pay&show_type=&page_size=";
				JsonObjectRequest jsonObjRequest_live_country = new JsonObjectRequest(
						Method.GET,"http://www.shop.example/shop/index.php?act=api&op=get_order_list"+param,
						null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								Log.e("DFuKuanFragment", response.toString());
								ObligationFragment.this.parsesjson(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// 离开页面后到达的失败不提示
								if (getActivity() != null) {
									Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
								}
							}
						});

				// This tag is shared with the live fragments, so their onDestroy cancelAll also
				// drops this request.
				jsonObjRequest_live_country.setTag("jsonObjRequest_live_country");
				BaseApplication
						.getHttpQueue()
						.add(jsonObjRequest_live_country);
			}
		}.start();
	}
	/**
	 * Builds fresh list and mList on each call, so a response replaces whatever was shown. A
	 * missing key in any order or goods entry throws JSONException, which skips setAdapter and
	 * leaves the previous adapter in place.
	 */
	private void parsesjson(String json) {
		mList=new ArrayList<ArrayList<HashMap<String,String>>>();
		JSONObject obj;
		list=new ArrayList<OrderBean>();
		try {
			obj = new JSONObject(json);
			JSONArray array=obj.getJSONArray("attach");
			for (int i = 0; i <array.length(); i++) {
				OrderBean bean=new OrderBean();
				JSONObject ob=array.getJSONObject(i);
				String store_name=ob.getString("store_name");
				String out_sn=ob.getString("out_sn");
				String seller_id=ob.getString("seller_id");
				String order_id2=ob.getString("order_id");
				String store_logo=ob.getString("store_logo");
				bean.setStorelogo(store_logo);
				// The bean is added before its name is set; the list holds the same reference, so
				// the name is still present when the adapter reads it.
				list.add(bean);
				bean.setStorename(store_name);
				
				
				JSONArray arr=ob.getJSONArray("goods_list");
				ArrayList<HashMap<String,String>> arrayListForEveryGridView=new ArrayList<HashMap<String,String>>();
				for (int c = 0; c <arr.length(); c++) {
					JSONObject o=arr.getJSONObject(c);
					String goods_name=o.getString("goods_name");
					String goods_image=o.getString("goods_image");
					String goods_price=o.getString("goods_price");
					String goods_num=o.getString("goods_num");
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("image", goods_image);
					hashMap.put("goods_name", goods_name);
					// Display strings are built here: a goods_price of 12.50 becomes ￥12.50, and a
					// goods_num of 2 becomes x2.
					hashMap.put("price", "￥"+goods_price);
					hashMap.put("num", "x"+goods_num);
					arrayListForEveryGridView.add(hashMap);
				}
				// Added after the goods loop, which keeps the index in mList equal to the order's
				// index in list.
				mList.add(arrayListForEveryGridView);
			}
			// A new adapter replaces the old one on each load.
			adapter=new OrderListViewAdapter(getActivity(),list,mList);
			listview_order.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
