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
import com.android.volley.Request;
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

/**
 * Lists live goods page by page with pagesize items per request. It loads the next page on a
 * footer pull and the first page afresh on a header pull.
 */
public class LiveForFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	View view;

	URLS url;
	NoScrollListview listview_live_goods;
	CustomProgressDialog customProgressDialog;

	AbPullToRefreshView live_PullRefreshView;
	//按页拼接
	int pagesize = 7;
	private int pageCount = 1;
	private int page;
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	ArrayList<ArrayList<String>> tlist;
	ArrayList<LiveBean> list;
	LiveListViewAdapter liveadapter;
	TextView no_live;
	//初始化第四个fragment里面的view
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_country_page, container,
				false);
		initviews();
		customProgressDialog = new CustomProgressDialog(getActivity());
		customProgressDialog.startProgressDialog(getActivity());
		// These lists are built once when the view is created and then appended to, so pages pile
		// up while the view lives, until a first-page answer replaces them.
		mList = new ArrayList<ArrayList<HashMap<String, String>>>();
		list = new ArrayList<LiveBean>();
		init();
		return view;
	}

	private void initviews() {
		no_live = (TextView) view.findViewById(R.id.no_live);
		listview_live_goods = (NoScrollListview) view
				.findViewById(R.id.listview_live_goods);
		// 下拉加载更多
		live_PullRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.live_PullRefreshView);
		// 设置顶部下拉加载的样式
		live_PullRefreshView.setOnFooterLoadListener(this);
		live_PullRefreshView.setOnHeaderRefreshListener(this);

		live_PullRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		live_PullRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
	}
	//把国家ID、每页条数和页码拼进请求地址
	private void init() {
		// The thread only assembles the URL and enqueues it, while Volley's own threads do the
		// network work. page is captured when run() executes.
		new Thread(){
			public void run() {
				super.run();
				String pagesizes = "&page_size=" + pagesize;

				String pageno = "&page=" + page;
				final boolean first = page == 0;
				JsonObjectRequest jsonObjRequest_live_country = new JsonObjectRequest(
						Request.Method.GET,
						"http://www.shop.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&country_id=" + "45059,45071"
								+ pagesizes + pageno,
								null,
								new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// Volley calls this on the main thread, so parselive can change
								// views without posting back.
								if (first) {
									list.clear();
									mList.clear();
								}
								parselive(response.toString());
								customProgressDialog
								.stopProgressDialog();

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								customProgressDialog.stopProgressDialog();
								Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_live_country.setTag("jsonObjRequest_live_country");
				// The tag allows cancelling this request through the queue's cancelAll with that
				// tag.
				BaseApplication.getHttpQueue().add(jsonObjRequest_live_country);
			}
		}.start();
		
		

	}

	private void parselive(String message) {
		tlist = new ArrayList<ArrayList<String>>();
		try {
			JSONObject obj = new JSONObject(message);
			JSONArray array = obj.getJSONArray("attach");
			if (array.length() < 1 && list.isEmpty()) {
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
				String store_id =ob.getString("store_id");
				String goods_store_price = ob.getString("goods_store_price");
				bean.setPrice(goods_store_price);
				bean.setStore_id(store_id);
				bean.setName(store_name);
				bean.setLive_goods_name(goods_name);
				bean.setId(id);
				bean.setHead(store_logo);

				ArrayList<HashMap<String, String>> arrayListForEveryGridView = new ArrayList<HashMap<String, String>>();
				JSONArray arr = ob.getJSONArray("goods_image_more");
				// At most three images per item reach the grid. Four URLs yield three entries, one
				// yields one, and none yields an empty grid.
				if (arr.length() < 3) {
					for (int j = 0; j < arr.length(); j++) {
						String s = arr.getString(j);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("image", s);
						arrayListForEveryGridView.add(hashMap);
					}
				} else {
					for (int j = 0; j < 3; j++) {
						String s = arr.getString(j);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("image", s);
						arrayListForEveryGridView.add(hashMap);
					}
				}

				// list and mList grow together, so index k in each refers to the same item. The
				// adapter and onItemClick rely on this.
				mList.add(arrayListForEveryGridView);
				list.add(bean);
			}
			// A new adapter wraps all items gathered so far, so previous pages remain visible
			// after loading more.
			liveadapter = new LiveListViewAdapter(getActivity(),
					list,mList);
			listview_live_goods.setAdapter(liveadapter);
			listview_live_goods
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();

							intent.putExtra("id", list.get(position).getId());
							intent.setClass(getActivity(),
									LiveDetialActivity.class);
							startActivity(intent);
						}
					});

		} catch (JSONException e) {
			// Parsing stops at the first missing key. Earlier items of this response stay in list
			// and mList, but the adapter is not replaced.
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageCount is incremented on every footer pull (a header pull resets it), so each pull moves
		// one page further. The first request is page 0 (the server's page 1), then pages 2, 3 and
		// so on.
		page = ++pageCount;
		customProgressDialog.startProgressDialog(getActivity());
		init();
		// init returns as soon as its thread starts, so the footer spinner finishes before the
		// page has loaded. The answer or the error is what stops the progress dialog.
		live_PullRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Starts again from the first page.
		page = 0;
		pageCount = 1;
		customProgressDialog.startProgressDialog(getActivity());
		init();
		live_PullRefreshView.onHeaderRefreshFinish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_live_country");
	}
}
