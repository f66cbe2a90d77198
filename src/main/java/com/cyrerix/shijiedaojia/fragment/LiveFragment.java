/*
 * Shows a live-shopping screen: a row of five country tabs with underlines above a ViewPager of
 * child fragments, plus a list of live goods. onCreateView inflates the layout, wires the tabs,
 * marks the first tab and calls init, which starts a background thread that queues a Volley
 * request for the national pavilion list. Its success listener hands the body to parsejson, which
 * fills cblist and idlist, installs the five child fragments in the pager and closes the progress
 * dialog. Tab taps and pager swipes both go through clean followed by count, which keeps the
 * highlighted tab and the pager position in step.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.LiveListViewAdapter;
import com.cyrerix.shijiedaojia.adapter.LiveViewPagerAdapter;
import com.cyrerix.shijiedaojia.adapter.NewGoodsAdapter;
import com.cyrerix.shijiedaojia.bean.CountryBean;
import com.cyrerix.shijiedaojia.bean.LiveBean;
import com.cyrerix.shijiedaojia.bean.LiveId;
import com.cyrerix.shijiedaojia.bean.NewGoodsBean;
import com.cyrerix.shijiedaojia.ui.LiveDetialActivity;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements android.view.View.OnClickListener{
	TextView us_text,rihan_text,ouxin_text,gangao_text,ouzhou_text;
	LiveOneFragment f1 ;
	ViewPager liveviewpager;
	ArrayList<ArrayList<HashMap<String, String>>> mList;
	List<LiveBean> list;
	HorizontalScrollView live_guojia,top_country;
	ViewPager live_viewpager_view;
	View line_us,line_rihan,line_gangao,line_ouxin,line_ouzhou ;
	LiveListViewAdapter liveadapter;
	LiveViewPagerAdapter padapder;
	NoScrollListview listview_live_goods;
	private List<CountryBean> cblist;
	private List<Fragment> flist;
	private int page;
	private int pageCount;
	private ArrayList<StringBuilder> idlist;
	int pagesize = 8;

	CustomProgressDialog customProgressDialog;
	protected int lastPosition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view must be set before initview, because initview looks up every widget through it.
        view = inflater.inflate(R.layout.fragment_live, null);
        // The progress dialog is created only when a network is present, so customProgressDialog
        // stays null offline; this is why the error listener in init checks it for null.
        if(isNetworkConnected()){
            customProgressDialog=new CustomProgressDialog(getActivity());
            customProgressDialog.startProgressDialog(getActivity());
        }else{
            Toast.makeText(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG).show();
	   	}
		initview();
		// Marks tab 0 as selected up front. The pager has no adapter until parsejson runs, so the
		// page content appears only after the pavilion list arrives.
		us_text.setTextColor(getResources().getColor(R.color.icon_select));
		line_us.setVisibility(View.VISIBLE);
		liveviewpager.setCurrentItem(0);
		init();
     	return view;
	}
	/**
	 * True while the active network is connected or still connecting, and false when there is no
	 * active network at all.
	 */
	public boolean isNetworkConnected() {   
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo ni = cm.getActiveNetworkInfo();   
		return ni != null && ni.isConnectedOrConnecting();
	}
	private void initview() {
		live_guojia = (HorizontalScrollView) view.findViewById(R.id.live_guojia);
		imageList = new ArrayList<ImageView>();
		line_us =view.findViewById(R.id.line_us);
		line_rihan = view.findViewById(R.id.line_rihan);
		line_gangao = view.findViewById(R.id.line_gangao);
		line_ouxin = view.findViewById(R.id.line_ouxin);
		line_ouzhou = view.findViewById(R.id.line_ouzhou);
		liveviewpager= (ViewPager) view.findViewById(R.id.liveviewpager);
		us_text = (TextView) view.findViewById(R.id.us_text);
		rihan_text = (TextView) view.findViewById(R.id.rihan_text);
		ouxin_text = (TextView) view.findViewById(R.id.ouxin_text);
		gangao_text = (TextView) view.findViewById(R.id.gangao_text);
		ouzhou_text = (TextView) view.findViewById(R.id.ouzhou_text);
		// Each tab gets its own Click instance, and all of them pass the tapped view's id to clean
		// and count.
		us_text.setOnClickListener(new Click());
		rihan_text.setOnClickListener(new Click());
		ouxin_text.setOnClickListener(new Click());
		gangao_text.setOnClickListener(new Click());
		ouzhou_text.setOnClickListener(new Click());
		
		listview_live_goods = (NoScrollListview) view.findViewById(R.id.listview_live_goods);
		imageList = new ArrayList<ImageView>();
		// Swipes reach the tabs through Pagechage.
		liveviewpager.setOnPageChangeListener(new Pagechage());
		// With a limit of five pages on each side and only five pages in all, every page stays
		// created while the user swipes between tabs.
		liveviewpager.setOffscreenPageLimit(5);
	}
	private class Click implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clearing every tab first means that at most one tab ends up highlighted after count.
			clean();
			count(v.getId());
		}
	}
	/**
	 * Resets every tab to black with its underline hidden. count then highlights a single tab.
	 */
	private void clean() {
		us_text.setTextColor(getResources().getColor(R.color.black));
		rihan_text.setTextColor(getResources().getColor(R.color.black));
		ouxin_text.setTextColor(getResources().getColor(R.color.black));
		gangao_text.setTextColor(getResources().getColor(R.color.black));
		ouxin_text.setTextColor(getResources().getColor(R.color.black));
		ouzhou_text.setTextColor(getResources().getColor(R.color.black));
		line_us.setVisibility(View.GONE);
		line_gangao.setVisibility(View.GONE);
		line_ouxin.setVisibility(View.GONE);
		line_rihan.setVisibility(View.GONE);
		line_ouzhou.setVisibility(View.GONE);
	}
	// accepts either a tab view id or a pager position
	private void count(int index) {
		switch (index) {
		case R.id.us_text:
		case 0:
			us_text.setTextColor(getResources().getColor(R.color.icon_select));
			line_us.setVisibility(View.VISIBLE);
			liveviewpager.setCurrentItem(0);
			break;
		case R.id.rihan_text:
		case 1:
			rihan_text.setTextColor(getResources().getColor(R.color.icon_select));
			line_rihan.setVisibility(View.VISIBLE);
			liveviewpager.setCurrentItem(1);
			break;
		case R.id.ouxin_text:
		case 2:
			ouxin_text.setTextColor(getResources().getColor(R.color.icon_select));
			line_ouxin.setVisibility(View.VISIBLE);
			liveviewpager.setCurrentItem(2);
			break;
		case R.id.gangao_text:
		case 3:
			gangao_text.setTextColor(getResources().getColor(R.color.icon_select));
			line_gangao.setVisibility(View.VISIBLE);
			liveviewpager.setCurrentItem(3);
			break;
		case R.id.ouzhou_text:
		case 4:
			ouzhou_text.setTextColor(getResources().getColor(R.color.icon_select));
			line_ouzhou.setVisibility(View.VISIBLE);
			liveviewpager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
	public class Pagechage implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// When settling, getCurrentItem() already returns the
			// target page, so the tabs update once per swipe. A tab tap also settles and runs this
			// again, which only repeats the same highlight.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				int current = liveviewpager.getCurrentItem();
				clean();
				count(current);
			} else {
				return;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
	}
	private void init() {
		 new Thread(){
	            public void run() {
	            super.run();
	            JsonObjectRequest jsonObjRequest_live_hot = new JsonObjectRequest(Request.Method.GET,
		    			"http://www.mall.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&order=sales_down", null,
		    			new Response.Listener<JSONObject>() {
		    				@Override
		    				public void onResponse(JSONObject response) {
		    				}
		    			}, new Response.ErrorListener() {
		    				@Override
		    				public void onErrorResponse(VolleyError volleyError) {
		    				}
		    			});
	   			JsonObjectRequest jsonObjRequest_guojia = new JsonObjectRequest(Request.Method.GET,
	   			"http://www.mall.example/shop/index.php?act=api&op=get_national_pavilions_list", null,
	   			new Response.Listener<JSONObject>() {
	   				@Override
	   				public void onResponse(JSONObject response) {
	   					// The listener turns the response object back into a string, and parsejson
	   					// parses that string again.
	   					parsejson(response.toString());
	   				}
	   			}, new Response.ErrorListener() {
	   				@Override
	   				public void onErrorResponse(VolleyError volleyError) {
	   					if (customProgressDialog != null) {
	   						customProgressDialog.stopProgressDialog();
	   					}
	   					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
	   				}
	   			});
	        	JsonObjectRequest jsonObjRequest_live = new JsonObjectRequest(Request.Method.GET,
	        			"http://www.mall.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live", null,
	        			new Response.Listener<JSONObject>() {
	        				@Override
	        				public void onResponse(JSONObject response) {
	        					Log.e("LIVE+++++++++++++++++++++",response.toString());
	        					parselive(response.toString());
	        				}
	        			}, new Response.ErrorListener() {
	        				@Override
	        				public void onErrorResponse(VolleyError volleyError) {
	        				}
	        			});
	        	// These tags let onDestroy cancel the requests by name.
	        	jsonObjRequest_guojia.setTag("jsonObjRequest_guojia");
	        	jsonObjRequest_live_hot.setTag("jsonObjRequest_live_hot");
	        	BaseApplication.getHttpQueue().add(jsonObjRequest_guojia);
	        }
	        }.start();
	}
	@Override
	public void onClick(View v) {
		
	}
	LiveId cb;
	URLS url;
	View view;
	private ArrayList<ImageView> imageList;
	private List<NewGoodsBean> nglist;
	private NewGoodsAdapter ngadapter;
	/**
	 * Rebuilds list and mList from scratch on each call, so index i in both refers to the same
	 * goods item and the adapter can pair a row with its images. A missing key throws
	 * JSONException, which stops the parse before the adapter is replaced.
	 */
	private void parselive(String json) {
		mList = new ArrayList<ArrayList<HashMap<String,String>>>();
		list = new ArrayList<LiveBean>();
		tlist = new ArrayList<ArrayList<String>>();		
		try {
			JSONObject obj = new JSONObject(json);
			// The order of attach sets the row order in the list.
			JSONArray array = obj.getJSONArray("attach");
			for(int i=0;i<array.length();i++){
				LiveBean bean = new LiveBean();
				JSONObject ob = array.getJSONObject(i);
				String goods_name=ob.getString("goods_name");
				Log.e("LIVE++++++++++++++", goods_name);
				String store_name=ob.getString("store_name");
				String id =ob.getString("goods_id");
				String store_logo=ob.getString("store_logo");
				String store_id=ob.getString("store_id");
				bean.setStore_id(store_id);
				bean.setName(store_name);
				bean.setLive_goods_name(goods_name);
				bean.setId(id);
				bean.setHead(store_logo);
				ArrayList<HashMap<String, String>> arrayListForEveryGridView =new ArrayList<HashMap<String, String>>(); 
				JSONArray arr = ob.getJSONArray("goods_image_more");
				// Caps images at three per item: five URLs keep the first three, two keep both,
				// and none gives an empty row.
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
			liveadapter = new LiveListViewAdapter(getActivity(),list,mList);
			listview_live_goods.setAdapter(liveadapter);
			listview_live_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// position indexes list in the same order the adapter shows, and the goods id
					// is passed as the "id" extra.
					intent.putExtra("id", list.get(position).getId());
					intent.setClass(getActivity(), LiveDetialActivity.class);
					startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private List<ArrayList<String>> tlist;
	/**
	 * Resets every per-response collection, then for each pavilion stores a joined country string
	 * in idlist and the name and icon in cblist, both at the same index.
	 */
	private void parsejson(String json) {
		cblist = new ArrayList<CountryBean>();
		flist = new ArrayList<Fragment>();
		cb = new LiveId();
		tlist = new ArrayList<ArrayList<String>>();	
		idlist = new ArrayList<StringBuilder>();	
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("attach");
			for(int i=0;i<array.length();i++){
				CountryBean cbeans = new CountryBean();
				JSONObject ob = array.getJSONObject(i);
				JSONArray arr = ob.getJSONArray("country_list");
				// For country_list ["12","34"] the loop builds "12,34," and the trim below turns
				// it into "12,34". An empty list leaves an empty builder, which the length check
				// skips.
				StringBuilder b = new StringBuilder();
				for(int q=0;q<arr.length();q++){
					String s = arr.getString(q);
					b.append(s+",");
				}
				// drop the trailing comma
				if(b.length()>0){
					b.deleteCharAt(b.length()-1);
				}
				idlist.add(b);
				String national_name=ob.getString("national_name");
				String national_ico =ob.getString("national_ico");
				cbeans.setNational_name(national_name);
				cbeans.setNational_ico(national_ico);
				cblist.add(cbeans);
			}
			Log.e("Tlist++++++++++++++++++++", tlist.size()+"");
			// The pager always gets these five fragments in tab order, however many pavilions the
			// response lists.
			LiveOneFragment f1 = new LiveOneFragment();
			LiveTwoFragment f2 = new LiveTwoFragment();
			LiveThreeFragment f3 = new LiveThreeFragment();
			LiveForFragment f4 = new LiveForFragment();
			LiveFiveFragment f5 = new LiveFiveFragment();
			flist.add(f1);
			flist.add(f2);
			flist.add(f3);
			flist.add(f4);
			flist.add(f5);
			// getChildFragmentManager nests the pages under this fragment, so they follow its
			// lifecycle.
			padapder = new LiveViewPagerAdapter(getChildFragmentManager(),flist);
			liveviewpager.setAdapter(padapder);
			// The dialog closes only after the pager has its adapter.
			customProgressDialog.stopProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageList.get(position
					% imageList.size()));
			return imageList.get(position % imageList.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling by the tags set in init stops queued or in-flight requests from delivering to
		// a destroyed fragment.
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_guojia");
		BaseApplication.getHttpQueue().cancelAll("jsonObjRequest_live_hot");
	}
	
}
