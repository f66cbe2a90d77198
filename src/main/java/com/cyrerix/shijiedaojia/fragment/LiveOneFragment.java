/*
 * Lists live goods for one fixed country in a pull-to-refresh list, seven per page. onCreateView
 * starts the progress dialog, creates the shared list and mList and calls init, which queues a
 * Volley request for the current page. The success listener passes the body to parselive, which
 * appends rows and sets a new adapter. Pulling down resets page and pageCount and reloads, while
 * pulling up advances them and loads the next page. In both cases hander closes the spinner after
 * a fixed delay rather than when the answer arrives.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class LiveOneFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	/**
	 * Sent as page_size on every request.
	 */
	int pagesize = 7;
	private int page;
	private int pageCount = 1;
	ArrayList<LiveBean> list;
	NoScrollListview listview_live_goods;
	AbPullToRefreshView live_PullRefreshView;
	LiveListViewAdapter liveadapter;
		CustomProgressDialog customProgressDialog;
		TextView no_live;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
	        view = inflater.inflate(R.layout.fragment_country_page, container,false);
	        initviews();
	        // Unlike LiveFragment, this starts the dialog whether or not a network is present;
	        // both request listeners close it.
	        customProgressDialog=new CustomProgressDialog(getActivity());
			customProgressDialog.startProgressDialog(getActivity());
			// Created once per view and appended to by every footer page, so load-more adds to the
			// rows already shown; a first-page answer replaces them.
			mList = new ArrayList<ArrayList<HashMap<String,String>>>();
			list= new ArrayList<LiveBean>();
	     	init();
	     	return view;
		}
		private void initviews() {
			no_live = (TextView) view.findViewById(R.id.no_live);
			listview_live_goods = (NoScrollListview) view.findViewById(R.id.listview_live_goods);
			live_PullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.live_PullRefreshView);
			live_PullRefreshView.setOnHeaderRefreshListener(this);
			live_PullRefreshView.setOnFooterLoadListener(this);
			live_PullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			live_PullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));	
		}
		private void init() {
			 new Thread(){
		            public void run() {
		            super.run();
		            String pagesizes = "&page_size="+pagesize;
	    			// With page 0 the query ends in "&page=0&page_size=7", and after one footer
	    			// load it ends in "&page=2&page_size=7".
	    			String pageno = "&page="+page;
	    			// Captured when the request is built, so the listener still knows this was a
	    			// first-page request even if page changes before the answer arrives.
	    			final boolean first = page == 0;
	    			JsonObjectRequest jsonObjRequest_getorder = new JsonObjectRequest(Request.Method.GET,
		    				"http://www.mall.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&country_id="+"45056"+pageno+pagesizes, null,
	        			new Response.Listener<JSONObject>() {
	        				@Override
	        				public void onResponse(JSONObject response) {
	        					if (first) {
	        						list.clear();
	        						mList.clear();
	        					}
	        					parselive(response.toString());
	        					customProgressDialog.stopProgressDialog();
	        				}
	        			}, new Response.ErrorListener() {
	        				@Override
	        				public void onErrorResponse(VolleyError volleyError) {
	        					customProgressDialog.stopProgressDialog();
	        					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
	        				}
	        			});
		        	// onDestroy uses this tag to cancel the request.
		        	jsonObjRequest_getorder.setTag("jsonObjRequest_getorder");
		        	BaseApplication.getHttpQueue().add(jsonObjRequest_getorder);
		        }
		        }.start();
		}
		URLS url;
		View view;
		ArrayList<ArrayList<String>> tlist;
		/**
		 * Appends this response to list and mList. no_live shows exactly when no goods are listed.
		 */
		private void parselive(String json) {
			tlist = new ArrayList<ArrayList<String>>();		
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray array = obj.getJSONArray("attach");
				// For example, a footer page that returns an empty attach while seven goods are
				// already listed keeps no_live hidden. Only an empty answer with an empty list
				// shows it.
				if(array.length()>0 || !list.isEmpty()){
					no_live.setVisibility(View.GONE);
				}else{
					no_live.setVisibility(View.VISIBLE);
				}
				for(int i=0;i<array.length();i++){
					LiveBean bean = new LiveBean();
					JSONObject ob = array.getJSONObject(i);
					String goods_name=ob.getString("goods_name");
					Log.e("LIVE++++++++++++++", goods_name);
					String store_name=ob.getString("store_name");
					String id =ob.getString("goods_id");
					String store_logo=ob.getString("store_logo");
					String store_id=ob.getString("store_id");
					// Unlike the LiveFragment parse, each item here also carries
					// goods_store_price.
					String goods_store_price=ob.getString("goods_store_price");
					bean.setPrice(goods_store_price);
					bean.setStore_id(store_id);
					bean.setName(store_name);
					bean.setLive_goods_name(goods_name);
					bean.setId(id);
					bean.setHead(store_logo);
					ArrayList<HashMap<String, String>> arrayListForEveryGridView =new ArrayList<HashMap<String, String>>(); 
					JSONArray arr = ob.getJSONArray("goods_image_more");
					// Uses the same three-image cap as LiveFragment: fewer than three images are
					// all kept, otherwise only the first three.
					if(arr.length()<3){
						for(int k=0;k<arr.length();k++){
							String s = arr.getString(k);
							HashMap<String, String> hashMap = new HashMap<String, String>(); 
							hashMap.put("image", s); 
							arrayListForEveryGridView.add(hashMap); 
						}
					}else{
						for(int k=0;k<3;k++){
							String s = arr.getString(k);
							HashMap<String, String> hashMap = new HashMap<String, String>(); 
							hashMap.put("image", s); 
							arrayListForEveryGridView.add(hashMap); 
						}
					}
					mList.add(arrayListForEveryGridView); 
					list.add(bean);
				}
				// Every answer sets a new adapter over the whole accumulated lists, so the list
				// shows every page loaded so far.
				liveadapter = new LiveListViewAdapter(getActivity(),list,mList);
				listview_live_goods.setAdapter(liveadapter);
				listview_live_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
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
		public void onFooterLoad(AbPullToRefreshView view) {
			// pageCount starts at 1 (the first request's page 0 is the server's page 1) and is
			// incremented first, so the first load-more asks for page 2.
			page = ++pageCount;
			init();
			// what=2 makes hander close the footer spinner after one second, whether or not the
			// request has answered.
			Message mes = new Message();
			mes.what=2;
			hander.sendMessageDelayed(mes, 1000);
		}
		@Override
		public void onHeaderRefresh(AbPullToRefreshView view) {
			// Loads the first page afresh. The header spinner closes after two seconds.
			page = 0;
			// Resetting pageCount to 1 makes the next footer load ask for page 2 again.
			pageCount = 1;
			init();
			Message mse = new Message();
			mse.what=1;
			hander.sendMessageDelayed(mse, 2000);
		}
		//刷新数据使用的Handler
		final Handler hander = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					live_PullRefreshView.onHeaderRefreshFinish();
					break;
				case 2:
					live_PullRefreshView.onFooterLoadFinish();
					break;
				default:
					break;
				}
			};
		};
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Drops any pending page request so its listener does not touch this fragment's views
			// after it is destroyed.
			BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_getorder");
		}
}
