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
 * Shows live goods in pages of pagesize items. A footer pull loads the next page, and a header
 * pull loads the first page afresh.
 */
public class LiveFiveFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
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
	//初始化第五个fragment里面的view
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_country_page, container,
				false);
		initviews();
		customProgressDialog = new CustomProgressDialog(getActivity());
		customProgressDialog.startProgressDialog(getActivity());
		// These lists are created once per view and appended to afterwards, so pages accumulate
		// for the life of the view, until a first-page answer replaces them.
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
		// This thread only builds the URL and queues the request, and Volley performs the network
		// call on its own threads. page is read when run() executes, not when init is called.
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
								// Volley delivers this callback on the main thread, which lets
								// parselive update the list view and no_live directly.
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
				// The tag lets this request be cancelled through the queue's cancelAll with the
				// same tag.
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
				// Each item keeps at most its first three images. Five URLs give three grid
				// entries, two give two, and an empty array gives an empty grid.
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

				// mList and list are appended in step, so index k in both belongs to the same
				// item. The adapter and the click handler depend on that pairing.
				mList.add(arrayListForEveryGridView);
				list.add(bean);
			}
			// The adapter is rebuilt over the whole accumulated lists on every response, so
			// earlier pages stay listed after a footer load.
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
			// A missing key ends parsing here. Items read before it are already in list and mList,
			// but no adapter is set for this response.
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageCount grows until a header pull resets it, so each footer pull asks for the next page.
		// The first request uses page 0 (the server's page 1), the first pull page 2, the second
		// page 3.
		page = ++pageCount;
		customProgressDialog.startProgressDialog(getActivity());
		init();
		// init only starts a thread that queues the request, so the footer spinner closes before
		// the new page arrives. The progress dialog stays up until the answer or the error stops it.
		live_PullRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// This starts again from the first page.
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
