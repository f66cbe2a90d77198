/*
 * Loads and shows the signed-in member's shopping cart, and lets the user delete a row or start an
 * order from it. onCreateView reads member_id from SharedPreferences before anything uses it, then
 * asks for the address list; onStart then fetches the cart through Volley. parsejson turns the
 * cart into ShoppingCartBean rows and installs a new ShoppingCartAdapter. The flags isaddress and
 * addressfailed are written by the address callbacks and read by each row's order button. Deletes
 * run a blocking POST on a worker thread and report back through the adapter's Handler, which
 * shows a toast and removes the row.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;
import com.cyrerix.shijiedaojia.ui.WriteOrderActivity;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCartFragment extends Fragment {
	String member_id;
	NoScrollListview listview_shoppingcart;
	private List<ShoppingCartBean> list;
	private List<ShoppingCartBean> orderlist;
	ShoppingCartAdapter adapter;
	CheckBox all_check;
	CheckBox checkbox_all_selcect;
	TextView textview_total_price;
	int click=0;
	List<Float> moneylist;
	CustomProgressDialog customProgressDialog;
	private TextView textview_clearnning;
	private boolean flag=true;
	URLS url;
	TextView no_shopping;
	boolean isaddress=false;
	boolean addressfailed=false;
	boolean have=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_shoppingcart, container,
				false);
		all_check=(CheckBox) view.findViewById(R.id.all_check);
		
		no_shopping=(TextView) view.findViewById(R.id.no_shopping);
		// The progress dialog is only created when a network is present, so customProgressDialog
		// can stay null; the cart callbacks check for null before stopping it.
		if (!isNetworkConnected()) {
			
			Toast.makeText(getActivity(), "当前无网络连接！", Toast.LENGTH_LONG).show();
		}
		else {
			customProgressDialog=new CustomProgressDialog(getActivity());
			customProgressDialog.startProgressDialog(getActivity());
		}

		// When no member_id is stored, getString returns an empty string, and that value goes into
		// both request URLs as is.
		SharedPreferences sp=getActivity().getSharedPreferences("member_id", Context.MODE_PRIVATE);
		member_id=sp.getString("member_id", "");
		
		listview_shoppingcart=(NoScrollListview) view.findViewById(R.id.listview_shoppingcart);
		// This must come after member_id is read, because the worker thread builds its URL from
		// that field.
		initadress();

		   return view;
		}
	
	/**
	 * Returns true while a connection is still being set up as well as once it is up, and false
	 * when there is no active network at all.
	 */
	public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
	
	 /**
	  * onStart runs after onCreateView and again each time the fragment comes back into view, so
	  * the cart is fetched again and a new adapter is built each time.
	  */
	 @Override
		public void onStart() {
			super.onStart();
			 init();
		}
	 
	 private void initadress() {
		
		 // The thread only builds and enqueues the request; Volley delivers onResponse and
		 // onErrorResponse on the main thread, so the Toast calls there are made from the UI
		 // thread.
		 new Thread(){
			 public void run() {
				 super.run();
				 String url_addresslist="http://www.shop-api.example/shop/index.php?act=api&op=get_address_list&member_id="+member_id;
				 JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(Request.Method.GET,url_addresslist,null,
			                new Response.Listener<JSONObject>() {
			                    @Override
			                    public void onResponse(JSONObject response) {
			                        parseaddress(response.toString());
			                    }
			                }, new Response.ErrorListener() {
			                    @Override
			                    public void onErrorResponse(VolleyError volleyError) {
			                        // Nothing in this class sets this flag back to false, so after
			                        // one failure every order click shows the network error.
			                        addressfailed=true;
			                        // 离开页面后到达的失败不提示
			                        if (getActivity() != null) {
			                            Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
			                        }
			                    }
			                });
			          jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
			          BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);
			 }
		 }.start();
	}
	 
	 /**
	  * isaddress becomes true only when "attach" has at least one entry. An empty array, or JSON
	  * without "attach", leaves both flags unchanged, and the order button then asks the user for
	  * an address.
	  */
	 private void parseaddress(String json) {
			try {
				JSONObject jsonobject=new JSONObject(json);
				JSONArray array=jsonobject.getJSONArray("attach");
				if(array.length()>0){
					isaddress=true;
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	 @SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		 
		 
	 };
	private void init() {
		new Thread() {
			public void run() {
				// member_id is appended to the query string without encoding.
				String url = "http://www.shop-api.example/shop/index.php?act=api&op=get_cart_list&member_id="+member_id;
				JsonObjectRequest jsonObjRequest_getshoppingcart = new JsonObjectRequest(Request.Method.GET,
						url, null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								parsejson(response.toString());
								Log.e("jsonObjRequest_getshoppingcart",
										response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								if (customProgressDialog != null) {
									customProgressDialog.stopProgressDialog();
								}
								// 离开页面后到达的失败不提示
								if (getActivity() != null) {
									Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
								}
							}
						});
				jsonObjRequest_getshoppingcart
						.setTag("jsonObjRequest_getshoppingcart");
				BaseApplication.getHttpQueue().add(
						jsonObjRequest_getshoppingcart);
			};
		}.start();
	}
	
	/**
	 * A fresh list replaces the old one on every response. If any entry lacks one of the nine keys
	 * read below, the JSONException skips the rest of the parse, including stopping the dialog and
	 * installing the adapter.
	 */
	private void parsejson(String json) {
		 list=new ArrayList<ShoppingCartBean>();
		
		try {
		JSONObject obje=new JSONObject(json);
		JSONArray array=obje.getJSONArray("attach");
		
		// Shows the empty-cart text only when "attach" has no entries.
		if (array.length()>0) {
			no_shopping.setVisibility(View.GONE);
		}
		else {
			no_shopping.setVisibility(View.VISIBLE);
		}
		// Each field is copied as a string with no conversion; for example, goods_num "2" is
		// stored and later displayed as "2".
		for(int i=0;i<array.length();i++){
			ShoppingCartBean soppingcartbean=new ShoppingCartBean();
		    JSONObject ob=array.getJSONObject(i);
		    String goods_name=ob.getString("goods_name");
		    String cart_id=ob.getString("cart_id");
		    String goods_store_price=ob.getString("goods_store_price");
		    String goods_num=ob.getString("goods_num");
		    String store_logo=ob.getString("store_logo");
		    String store_name=ob.getString("store_name");
		    String goods_images=ob.getString("goods_images");
		    String goods_id=ob.getString("goods_id");
		    String spec_id=ob.getString("spec_id");
		    soppingcartbean.setSpec_id(spec_id);
		    soppingcartbean.setGoods_id(goods_id);
		    soppingcartbean.setGoods_name(goods_name);
		    soppingcartbean.setGoods_num(goods_num);
		    soppingcartbean.setImage(goods_images);
		    soppingcartbean.setPrice(goods_store_price);
		    soppingcartbean.setStore_logo(store_logo);
		    soppingcartbean.setStroe_name(store_name);
		    soppingcartbean.setCart_id(cart_id);
		    list.add(soppingcartbean);
		}
		// 无网络时创建的视图没有启动进度框
		if (customProgressDialog != null) {
			customProgressDialog.stopProgressDialog();
		}
		// A new adapter is built instead of updating the old one, so the list is redrawn from the
		// new data.
		adapter = new ShoppingCartAdapter(getActivity(), list,
				handler);
		listview_shoppingcart.setAdapter(adapter);
		
	
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds cart rows to item views. Deletions report back through its own Handler, which is
	 * created on the main thread because the adapter is built in the Volley callback.
	 */
	class ShoppingCartAdapter extends BaseAdapter {
		private Context context;
		private List<ShoppingCartBean> list;
		HashMap<String, String> delete_param;
		CustomProgressDialog customProgressDialog;
		URLS url;
		 protected ImageLoader imageLoader ;
		 DisplayImageOptions options;
		public ShoppingCartAdapter(Context context, List<ShoppingCartBean> list,
				Handler mHandler) {
			super();
			this.context = context;
			this.list = list;
			options = new DisplayImageOptions.Builder()  
			.showStubImage(R.drawable.ic_launcher)  
			.showImageForEmptyUri(R.drawable.ic_empty)  
			.showImageOnFail(R.drawable.ic_error)  
			.cacheInMemory(true)  
			.cacheOnDisc(true)  
			.bitmapConfig(Bitmap.Config.RGB_565)  
			.build();
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Holds a row's views once they are found, so a recycled convertView skips findViewById.
		 */
		class ViewHoder {
			Button btn_creat_order;
			TextView item_shoppingcart_single_price, item_shoppingcart_num;
			TextView item_shoppingcart_goodsname, item_shoppingcart_storename;
			ImageView item_shoppingcart_store_logo, item_shoppingcart_goodsimage;
			Button btn_delete_shoppingcart;
		}

		/**
		 * Removing a row moves every later row down one index, and notifyDataSetChanged makes the
		 * list rebind their positions.
		 */
		public void remove(int index) {
			list.remove(index);
			notifyDataSetChanged();
		}
		
		/**
		 * Runs on the delete worker thread, so the server's "message" text is sent as a what=1
		 * message for the main thread to toast. A reply without "message" gives no toast.
		 */
		private void parse(String result) {
			try {
				JSONObject ober=new JSONObject(result);
				String sg=ober.getString("message");
				Message mes=new Message();
				mes.what=1;
				mes.obj=sg;
				hander.sendMessage(mes);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		/**
		 * Messages are handled in the order they were sent; within one delete, the what=1 toast
		 * from parse comes before the what=2 removal.
		 */
		final Handler hander=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
					
				case 2:
					// The position was sent as a string; for example, "3" becomes index 3 through
					// auto-unboxing into remove(int).
					remove(Integer.valueOf(msg.obj.toString()));
					// This stops whichever dialog the latest delete click stored in the shared
					// field.
					customProgressDialog.stopProgressDialog();
					break;
				default:
					break;
				}
			}
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHoder hoder;
			if (convertView == null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_shoppingcart, parent, false);
				hoder.item_shoppingcart_goodsimage = (ImageView) convertView
						.findViewById(R.id.item_shoppingcart_goodsimage);
				hoder.item_shoppingcart_store_logo = (ImageView) convertView
						.findViewById(R.id.item_shoppingcart_store_logo);
				hoder.item_shoppingcart_goodsname = (TextView) convertView
						.findViewById(R.id.item_shoppingcart_goodsname);
				hoder.item_shoppingcart_storename = (TextView) convertView
						.findViewById(R.id.item_shoppingcart_storename);
				hoder.item_shoppingcart_single_price = (TextView) convertView
						.findViewById(R.id.item_shoppingcart_single_price);
				hoder.item_shoppingcart_num = (TextView) convertView
						.findViewById(R.id.item_shoppingcart_num);
				hoder.btn_creat_order=(Button) convertView.findViewById(R.id.btn_creat_order);
				hoder.btn_delete_shoppingcart=(Button) convertView.findViewById(R.id.btn_delete_shoppingcart);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			hoder.item_shoppingcart_goodsname.setText(list.get(position)
					.getGoods_name());
			hoder.item_shoppingcart_num.setText(list.get(position)
					.getGoods_num());
			hoder.item_shoppingcart_single_price.setText(list.get(position)
					.getPrice());

			hoder.item_shoppingcart_storename.setText(list.get(position)
					.getStroe_name());

			imageLoader.displayImage(list.get(position).getImage(), hoder.item_shoppingcart_goodsimage);
			imageLoader.displayImage(list.get(position).getStore_logo(), hoder.item_shoppingcart_store_logo);
			// Listeners are set again on every bind, so a recycled view's buttons use the position
			// of the row it now shows.
			hoder.btn_creat_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Checks run in order: a failed address request first, then a missing address.
					// A click made while the address request is still pending also sees isaddress
					// false.
					if(addressfailed){
						Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
					else if(! isaddress){
						Toast.makeText(context, "请填写收货地址！", Toast.LENGTH_SHORT).show();
					}
					else {
						 Intent intent=new Intent(context,WriteOrderActivity.class);
						 // The bean travels in the Intent through one of putExtra's Serializable
						 // or Parcelable overloads.
						 intent.putExtra("order", list.get(position));
						 context.startActivity(intent);
					}
					
				}
			});
			hoder.btn_delete_shoppingcart.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customProgressDialog=new CustomProgressDialog(context);
					// The dialog is built with the adapter's context but started with the
					// fragment's activity.
					customProgressDialog.startProgressDialog(getActivity());
					new Thread(){
						public void run() {
							super.run();
							delete_param=new HashMap<String, String>();
							delete_param.put("cart_id", list.get(position).getCart_id());
							// A blocking POST, which is why it runs off the main thread; its reply
							// string only drives the toast in parse.
							String result=HttpUtils.submitPostData("http://www.shop-api.example/shop/index.php?act=api&op=delete_cart", delete_param, "utf-8");
							parse(result);
							Message mes=new Message();
							mes.what=2;
							// The row removal is posted whatever the server replied, so the row
							// disappears locally even if the delete was refused.
							mes.obj=""+position;
							hander.sendMessage(mes);
						};
					}.start();
				}
			});
			
		
		

			return convertView;
		}
	}

}
