/*
 * Lists live goods for a second fixed pair of country ids, with the same view setup, Volley
 * request and parsing as the other live fragment. onCreateView binds the views, shows a progress
 * dialog and calls init. The response from init goes to parselive, which appends to list and mList
 * and rebuilds the adapter. Pull-up advances page and appends the next page, while pull-down only
 * closes the header and fetches nothing. Queued requests are cancelled by tag in onDestroy.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.LiveListViewAdapter;
import com.cyrerix.shijiedaojia.bean.LiveBean;
import com.cyrerix.shijiedaojia.ui.LiveDetialActivity;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTwoFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	NoScrollListview listview_live_goods;

	TextView no_live;
	View view;
	/**
	 * Number of items per page, sent as page_size.
	 */
	int pagesize = 7;
	/**
	 * list and mList grow in step, one bean and one image list per item; index i of each belongs
	 * to the same row.
	 */
	ArrayList<LiveBean> list;

	ArrayList<ArrayList<String>> tlist;
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	LiveListViewAdapter liveadapter;
	AbPullToRefreshView live_PullRefreshView;
	/**
	 * page starts at 0 for the first request; pull-up sets it from the pre-incremented pageCount,
	 * so the second request asks for page 2.
	 */
	private int page;
	private int pageCount = 1;
	URLS url;
	CustomProgressDialog customProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_country_page, container, false);
		// Views are bound before init so that parselive can reach no_live and the list view.
		initviews();
		customProgressDialog = new CustomProgressDialog(getActivity());
		// The dialog stays visible until the response or error listener stops it.
		customProgressDialog.startProgressDialog(getActivity());
		mList = new ArrayList<ArrayList<HashMap<String, String>>>();
		list = new ArrayList<LiveBean>();
		init();
		return view;
	}

	private void initviews() {

		no_live = (TextView) view.findViewById(R.id.no_live);
		listview_live_goods = (NoScrollListview) view.findViewById(R.id.listview_live_goods);
		live_PullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.live_PullRefreshView);
		live_PullRefreshView.setOnFooterLoadListener(this);
		live_PullRefreshView.setOnHeaderRefreshListener(this);
		live_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		live_PullRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	private void init() {
		// Only building and queueing the request happen on this thread; the listeners below handle
		// the result later.
		new Thread() {
			public void run() {
				super.run();
				String pagesizes = "&page_size=" + pagesize;
				// page is read when the thread runs, so the value that onFooterLoad sets just
				// before calling init is the one sent.
				String pageno = "&page=" + page;
				JsonObjectRequest jsonObjRequest_live_country = new JsonObjectRequest(Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&country_id=" + "45057,45060" + pagesizes
								+ pageno,
						null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// Nothing is cleared here: every response is appended to what was
								// loaded before.
								LiveTwoFragment.this.parselive(response.toString());
								customProgressDialog.stopProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								customProgressDialog.stopProgressDialog();
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});

				// onDestroy cancels requests by this tag.
				jsonObjRequest_live_country.setTag("jsonObjRequest_live_country");
				BaseApplication.getHttpQueue().add(jsonObjRequest_live_country);

			};
		}.start();

	}

	/**
	 * Turns the attach array into LiveBeans and image lists appended to list and mList, then
	 * installs a new adapter over all loaded rows. A missing key throws JSONException and ends the
	 * loop; earlier rows stay in the lists, but the adapter is not replaced.
	 */
	private void parselive(String json) {
		tlist = new ArrayList<ArrayList<String>>();
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("attach");
			// The empty label appears only when this page is empty and no earlier page added rows.
			if (array.length() <= 0 && list.isEmpty()) {
				no_live.setVisibility(View.VISIBLE);
			} else {
				no_live.setVisibility(View.GONE);
			}
			for (int i = 0; i < array.length(); i++) {
				LiveBean bean = new LiveBean();
				JSONObject ob = array.getJSONObject(i);
				String goods_name = ob.getString("goods_name");
				Log.e("LIVE++++++++++++++", goods_name);
				String store_name = ob.getString("store_name");
				String id = ob.getString("goods_id");
				String store_logo = ob.getString("store_logo");
				String store_id = ob.getString("store_id");
				String goods_store_price = ob.getString("goods_store_price");
				bean.setPrice(goods_store_price);
				bean.setStore_id(store_id);
				bean.setName(store_name);
				bean.setLive_goods_name(goods_name);
				bean.setId(id);
				bean.setHead(store_logo);
				ArrayList<HashMap<String, String>> arrayListForEveryGridView = new ArrayList<HashMap<String, String>>();
				JSONArray arr = ob.getJSONArray("goods_image_more");
				// Each item is capped at three images: an array of four keeps indices 0 to 2, an
				// array of two keeps both.
				if (arr.length() < 3) {
					for (int a = 0; a < arr.length(); a++) {
						String s = arr.getString(a);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("image", s);
						arrayListForEveryGridView.add(hashMap);
					}
				} else {

					for (int a = 0; a < 3; a++) {
						String s = arr.getString(a);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("image", s);
						arrayListForEveryGridView.add(hashMap);
					}
				}
				mList.add(arrayListForEveryGridView);

				list.add(bean);
			}
			// Rebuilding the adapter over the same lists shows every page loaded so far.
			liveadapter = new LiveListViewAdapter(getActivity(), list, mList);
			listview_live_goods.setAdapter(liveadapter);
			listview_live_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// position maps straight to list because the adapter was built from it in
					// order; the goods id is passed as the id extra.
					intent.putExtra("id", list.get(position).getId());
					intent.setClass(getActivity(), LiveDetialActivity.class);
					startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView parent) {
		// With pageCount at 1, the first pull-up sends page 2 and the next sends page 3.
		page = ++pageCount;
		customProgressDialog.startProgressDialog(getActivity());
		init();
		// The footer closes right after queueing; the dialog shows the wait.
		live_PullRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView parent) {
		// Only closes the header animation; page, pageCount and the lists are left unchanged.
		live_PullRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request in the shared queue that carries this tag, so none is delivered
		// after destruction.
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_live_country");
	}
}
