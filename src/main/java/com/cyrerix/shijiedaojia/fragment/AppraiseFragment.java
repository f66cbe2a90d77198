/*
 * Lists a buyer's finished orders, grouped by store, with a 评价 button on each row. onCreateView
 * reads the stored member id and calls init, which puts a GET request with state_type order_finish
 * on the shared Volley queue. parsesjson turns the response into one OrderBean and one goods list
 * per store and installs a new ListViewAdapter. Each row shows the store logo and name, with its
 * goods in a nested list.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.ChildorderlistAdapter;
import com.cyrerix.shijiedaojia.bean.OrderBean;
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
 * 待评价 fragment
 */

public class AppraiseFragment extends Fragment {
    String state_type;
    String order_id;
    String buyer_id;
    String seller_id;
    String goods_id;
    String order_sn;
    String out_sn;
    String express_order_no;
    String show_type;
    String page_size;
    String page;
    URLS url;
    /**
     * Store beans, one per attach entry; index i pairs with index i of mList.
     */
    List<OrderBean> list;
    /**
     * Per-store goods maps keyed image, goods_name, price and num, passed unchanged to
     * ChildorderlistAdapter.
     */
    ArrayList<ArrayList<HashMap<String, String>>> mList;
    ListViewAdapter adapter;
    ListView listview_order;
    String member_id;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        listview_order = (ListView) view.findViewById(R.id.listview_order);
        // An empty string when no member_id is stored; the value read here becomes buyer_id in the
        // request.
        member_id = getActivity().getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id","");
        init();
        return view;
    }

    /***
     * 加载网络请求数据
     */
    private void init() {
        // Only request building and enqueuing run on this thread; Volley runs the network call
        // elsewhere and hands both callbacks back on the main thread.
        new Thread() {
            public void run() {
                super.run();
                // Apart from buyer_id, only state_type carries a value, order_finish, and every
                // other filter goes out empty. For member 7 the query begins
                // &buyer_id=7&seller_id=.
                String params = "&buyer_id="+member_id+"&seller_id="+""+"&goods_id="+""+"&order_id="+""+"&order_sn="+""+"&out_sn="+""+"&express_order_no="+""+"&state_type="+"order_finish"+"&show_type="+""+"&page_size="+"";
                JsonObjectRequest jsonObjRequest_live_country = new JsonObjectRequest(Request.Method.GET,"http://www.shop.example/shop/index.php?act=api&op=get_order_list" + params,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Runs on the main thread, so parsesjson may set the ListView's
                                // adapter from here.
                                parsesjson(response.toString());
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
                // Lets this request be cancelled by name through the shared queue's cancelAll.
                jsonObjRequest_live_country.setTag("jsonObjRequest_live_country");
                // Adding request to volley request queue
                BaseApplication.getHttpQueue().add(jsonObjRequest_live_country);
            };
        }.start();
    }
    /**
     * Needs an attach array whose entries carry store_name, out_sn, seller_id, order_id,
     * store_logo and goods_list, with goods entries carrying goods_name, goods_image, goods_price
     * and goods_num. Any missing key throws JSONException, which is printed, and the adapter is
     * not replaced.
     */
    private void parsesjson(String string) {
        mList = new ArrayList<ArrayList<HashMap<String, String>>>();
        list = new ArrayList<OrderBean>();
        try {
            JSONObject obj = new JSONObject(string);
            JSONArray array = obj.getJSONArray("attach");
            //店铺循环
            for (int i = 0;i<array.length();i++) {
                OrderBean bean = new OrderBean();
                JSONObject ob = array.getJSONObject(i);
                String store_name = ob.getString("store_name");
                String out_sn = ob.getString("out_sn");
                String seller_id = ob.getString("seller_id");
                String order_id = ob.getString("order_id");
                String store_logo = ob.getString("store_logo");
                // Adding the bean before its setters run has the same effect: the list holds the
                // same object, so the name and logo set below appear in it.
                list.add(bean);
                bean.setStorename(store_name);
                bean.setStorelogo(store_logo);
                JSONArray arr = ob.getJSONArray("goods_list");
                ArrayList<HashMap<String, String>> arrayListForEveryGridView = new ArrayList<HashMap<String, String>>();
                //商品循环
                for (int c = 0;c<arr.length();c++) {
                    JSONObject o = arr.getJSONObject(c);
                    String goods_name = o.getString("goods_name");
                    String goods_image = o.getString("goods_image");
                    String goods_price = o.getString("goods_price");
                    String goods_num = o.getString("goods_num");

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("image", goods_image);
                    hashMap.put("goods_name", goods_name);
                    // A goods_price of 8 is shown as ￥8 and a goods_num of 2 as x2.
                    hashMap.put("price", "￥"+ goods_price);
                    hashMap.put("num", "x" + goods_num);
                    arrayListForEveryGridView.add(hashMap);
                }
                // One goods list per store even when goods_list is empty, keeping mList in step
                // with list.
                mList.add(arrayListForEveryGridView);
            }
            // Replaces any adapter from an earlier response, so each reply fully redraws the list.
            adapter = new ListViewAdapter(getActivity(),list,mList);
            listview_order.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Binds row i to store i of list and goods list i of mList; getCount counts list alone.
     */
    class ListViewAdapter extends BaseAdapter {
        private Context context;
        private List<OrderBean> list;
        protected ImageLoader imageLoader;
        DisplayImageOptions options;
        ArrayList<ArrayList<HashMap<String, String>>> mList;
        public ListViewAdapter(Context context,List<OrderBean> list,ArrayList<ArrayList<HashMap<String, String>>> mList) {
            this.context = context;
            this.list = list;
            this.mList = mList;
            // Placeholder, empty-URI and failure drawables, memory and disk caching, and RGB_565
            // decoding at two bytes per pixel.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.img_default)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader= ImageLoader.getInstance();
        }
        /**
         * Stored as the row view's tag so recycled rows reuse their looked-up views.
         */
        class ViewHoder {
            NoScrollListview child_listview_order;
            TextView textview_order_storename;
            ImageView image_order_storelogo;
            Button check_wuliu;
        }
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            ViewHoder hoder;
            // With no recycled view the row layout is inflated and a holder attached; otherwise
            // the holder is read back from the tag.
            if (view == null){
                hoder = new ViewHoder();
                view = LayoutInflater.from(context).inflate(R.layout.item_listview_order,viewGroup,false);
                hoder.image_order_storelogo = (ImageView)view.findViewById(R.id.image_order_storelogo);
                hoder.textview_order_storename = (TextView)view.findViewById(R.id.textview_order_storename);
                hoder.child_listview_order = (NoScrollListview)view.findViewById(R.id.child_listview_order);
                hoder.check_wuliu = (Button)view.findViewById(R.id.check_wuliu);
                view.setTag(hoder);

            }else {
                hoder = (ViewHoder)view.getTag();
            }
            imageLoader.displayImage(list.get(i).getStorelogo(),hoder.image_order_storelogo,options);
            hoder.textview_order_storename.setText(list.get(i).getStorename());
            ArrayList<HashMap<String, String>> gList = mList.get(i);
            // Built anew on each bind so a reused row never keeps the goods of the store it showed
            // before.
            ChildorderlistAdapter adapter = new ChildorderlistAdapter(context,gList);
            hoder.child_listview_order.setAdapter(adapter);
            // Only the label is set here; the button's visibility stays as the row layout defines
            // it.
            hoder.check_wuliu.setText("评价");

            return view;
        }


    }
}
