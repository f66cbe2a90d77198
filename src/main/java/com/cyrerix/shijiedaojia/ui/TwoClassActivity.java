/*
 * Browses a category tree in two levels. On start it requests the child categories of the "id"
 * extra and lists them in a ListView, then loads the next level for the first entry into a
 * GridView. Tapping a list row reloads the grid for that row, and tapping a grid cell opens
 * GoodsListActivity with that cell's gc_id and name. Requests are built on short-lived threads and
 * added to the shared Volley queue from BaseApplication. The fields id, two_id, list and
 * three_list carry state between the callbacks, and the progress dialog opened in onCreate is
 * closed by whichever callback ends the chain.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.ClassBrandAdapter;
import com.cyrerix.shijiedaojia.adapter.ThreeClassAdapter;
import com.cyrerix.shijiedaojia.bean.ClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoClassActivity extends BaseActivity implements
		View.OnClickListener {
	ListView listview_two_class;
	URLS url;
	/**
	 * Third-level categories from the latest grid response; the grid click handler reads this
	 * field at click time, so it follows whichever response arrived last.
	 */
	List<ClassBean> three_list;
	CustomProgressDialog customProgressDialog;
	TextView textview_class_title;
	ClassBrandAdapter brandadapter;
	ClassAdapter adapter;
	ThreeClassAdapter thadapter;
	GridView gridview_three_class;
	/**
	 * Parent category id taken from the launching intent and appended to both request URLs.
	 */
	String id;
	/**
	 * Second-level id whose children fill the grid: the first list entry after loading, then
	 * whichever row was tapped.
	 */
	String two_id;
	private List<ClassBean> list;
	RelativeLayout back_two_class;
	ArrayList<ArrayList<HashMap<String, String>>> mList;

	/**
	 * Message what == 1 is posted by parseoneclass once two_id is set, and triggers the
	 * third-level request; other codes are ignored.
	 */
	final Handler hander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getthree();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_class);
		findViewById();
		// The dialog is only created when a network is present, which is why every later stop call
		// checks it for null.
		if (!isNetworkConnected()) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_LONG).show();
		} else {
			customProgressDialog = new CustomProgressDialog(this);
			customProgressDialog.startProgressDialog(this);
		}
		// Must be looked up before the first response reaches parseoneclass, which sets the
		// adapter on this view.
		listview_two_class = (ListView) findViewById(R.id.listview_two_class);
		id = getIntent().getStringExtra("id");
		Log.e("inte__________", id);
		init();
		textview_class_title.setText(getIntent().getStringExtra("name"));

	}
	@Override
	public boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so null maps to false; a
		// connecting network counts as connected.
		NetworkInfo network = cm.getActiveNetworkInfo();
	
		if(network != null)
			return network.isConnectedOrConnecting();
	
		return false;
	}
	/**
	 * Starts the first step: fetch the children of id; success continues in parseoneclass, failure
	 * closes the dialog and shows a toast.
	 */
	private void init() {

		new Thread() {
			public void run() {
				super.run();
				String jsonRequest_url_two = "http://www.shop.example/shop/index.php?act=api&op=get_goods_class&gc_parent_id=";
				// The URL is the base query with id appended as the gc_parent_id value, e.g. id
				// "3" ends in gc_parent_id=3.
				JsonObjectRequest jsonObjRequest_oneclass = new JsonObjectRequest(
						Method.GET, jsonRequest_url_two + id, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								parseoneclass(response.toString());
								Log.e("+++++++++++++++++++jsonObjRequest_oneclass",response.toString());
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								// Closes the dialog here because on failure parseoneclass never
								// runs, so nothing else would close it.
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Toast.makeText(TwoClassActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_oneclass.setTag("jsonObjRequest_oneclass");
				BaseApplication.getHttpQueue().add(jsonObjRequest_oneclass);

			}
		}.start();

	}

	/**
	 * Fetches the grid contents for the current two_id; called once through the handler and again
	 * on each list row tap.
	 */
	private void getthree() {
		new Thread() {
			public void run() {
				super.run();
				String jsonRequest_url = "http://www.shop.example/shop/index.php?act=api&op=get_goods_class&gc_parent_id=";
				// Sends gc_parent_id twice, first with id and then with two_id, e.g.
				// ...gc_parent_id=3&gc_parent_id=12.
				JsonObjectRequest jsonObjRequest_three = new JsonObjectRequest(
						Method.GET, jsonRequest_url + id+"&gc_parent_id="+two_id, null,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								// Parsing runs before the dialog is closed, so the grid is filled
								// by the time the dialog goes away.
								parsethree(response.toString());
								// 无网络启动时未创建进度框
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Log.e("three++++++++++++++++++++",response.toString());
							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								Toast.makeText(TwoClassActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
							}
						});
				jsonObjRequest_three.setTag("jsonObjRequest_three");
				BaseApplication.getHttpQueue().add(jsonObjRequest_three);

			}
		}.start();

	}

	private void parsebrand(String data) {

		try {
			JSONObject jsonobj = new JSONObject(data);
			JSONArray array = jsonobj.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				String brand_name = ob.getString("brand_name");
				Log.e("++++++++++++++++++", brand_name);
			}
			brandadapter = new ClassBrandAdapter(mList, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析类别
	 */
	private void parsethree(String data) {
		// Builds a fresh list on every response, so earlier grid items are dropped rather than
		// merged; a missing "attach" array or missing field stops parsing with a printed
		// JSONException.
		three_list = new ArrayList<ClassBean>();
		try {

			JSONObject jsonobj = new JSONObject(data);

			JSONArray array = jsonobj.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				ClassBean bean = new ClassBean();
				JSONObject ob = array.getJSONObject(i);
				String gc_name = ob.getString("gc_name");
				// This local id shadows the field, so the parent id used for later requests is not
				// changed here.
				String id = ob.getString("gc_id");
				bean.setName(gc_name);
				bean.setId(id);
				
				Log.e("idIIIIIIII________", id);
				
				three_list.add(bean);
			}
			// A new adapter replaces the old one on each response, and the click listener is set
			// again with it.
			thadapter = new ThreeClassAdapter(this, three_list);
			gridview_three_class.setAdapter(thadapter);
			gridview_three_class.setOnItemClickListener(new OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent=new Intent();
					// Passes the tapped cell's gc_id and name as extras for GoodsListActivity.
					intent.putExtra("gc_id", three_list.get(position).getId());
					intent.putExtra("name", three_list.get(position).getName());
					intent.setClass(TwoClassActivity.this, GoodsListActivity.class);
					startActivity(intent);
					
				}
				
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析类别
	 */
	private void parseoneclass(String data) {
		// Each "attach" entry becomes a ClassBean. For example, entries with gc_id "12" and "15"
		// set two_id to "12", show both rows, and load the grid for "12"; tapping the second row
		// then sets two_id to "15" and reloads the grid.
		list = new ArrayList<ClassBean>();
		try {

			JSONObject jsonobj = new JSONObject(data);

			JSONArray array = jsonobj.getJSONArray("attach");
			for (int i = 0; i < array.length(); i++) {
				ClassBean bean = new ClassBean();
				JSONObject ob = array.getJSONObject(i);
				String gc_name = ob.getString("gc_name");
				String id = ob.getString("gc_id");
				bean.setName(gc_name);
				bean.setId(id);
				Log.e("idIIIIIIII________", id);
				list.add(bean);
			}
			// 没有二级分类时不再取三级分类
			if (list.isEmpty()) {
				if (customProgressDialog != null) {
					customProgressDialog.stopProgressDialog();
				}
				return;
			}
			// Defaults the grid to the first second-level category; the empty check above
			// guarantees index 0 exists.
			two_id=list.get(0).getId();
			Log.e("two_id", two_id);

			adapter = new ClassAdapter(this, list);
			listview_two_class.setAdapter(adapter);
			// The first third-level load goes through the handler rather than a direct call to
			// getthree.
			Message mes = new Message();
			mes.what = 1;
			hander.sendMessage(mes);
			listview_two_class.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the activity's list field, which this parse just replaced, so the
					// position matches the rows shown.
					two_id=list.get(position).getId();
					getthree();
					
					
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void findViewById() {
		// Wires the title, grid and back button; the ListView is looked up later in onCreate.
		textview_class_title = (TextView) findViewById(R.id.textview_class_title);
		gridview_three_class = (GridView) findViewById(R.id.gridview_three_class);
		back_two_class = (RelativeLayout) findViewById(R.id.back_two_class);
		back_two_class.setOnClickListener(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area closes the screen with no result.
		case R.id.back_two_class:
			finish();
			break;
		}
	}

	/**
	 * 
	 * 
	 * ClassAdapter(两级分类填充器)
	 * 
	 * 
	 */
	
	class ClassAdapter extends BaseAdapter {
		private List<ClassBean> list;
		private Context context;

		/**
		 * Keeps the caller's list reference, so rows reflect that list as it stands when the view
		 * is redrawn.
		 */
		public ClassAdapter(Context context, List<ClassBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed here; the click handlers index the activity's list by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder;
			// Inflates and tags a holder only for new views; recycled views reuse the holder
			// stored in their tag, so findViewById runs once per view.
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_one_class, parent, false);
				hoder.item_oneclass_textview = (TextView) convertView
						.findViewById(R.id.item_oneclass_textview);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			ClassBean bean = list.get(position);
			hoder.item_oneclass_textview.setText(bean.getName());

			return convertView;
		}
	}

	/**
	 * Holds the single TextView of a row so getView can reuse it without looking it up again.
	 */
	class ViewHoder {
		TextView item_oneclass_textview;
	}

}
