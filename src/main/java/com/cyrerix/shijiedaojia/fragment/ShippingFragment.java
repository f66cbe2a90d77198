/*
 * Loads the signed-in buyer's orders that are in the "order_no_shipping" state and shows them as
 * store rows, each with a nested goods list. The flow is the same as the other order fragment:
 * onCreateView reads the member id and calls init, and init queues a GET on the shared Volley
 * queue. parsesjson builds index-aligned lists of stores and goods, then installs a new
 * ListViewAdapter. Rows hide the tracking button, and no order id is stored in the beans.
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

public class ShippingFragment extends Fragment {
    String member_id;
    ListView listview_order;
    String buyer_id;
    String seller_id;
    String goods_id;
    String order_id;
    String order_sn;
    String out_sn;
    String express_order_no;
    String state_type;
    String show_type;
    String page;
    String page_size;
    URLS url;
    ArrayList<ArrayList<HashMap<String, String>>> mList;
    List<OrderBean> list;
    ListViewAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // listview_order must be found before init() runs, because the response handler sets its
        // adapter on it.
        View view = inflater.inflate(R.layout.fragment_order, container, false);
    listview_order= (ListView) view.findViewById(R.id.listview_order);
        // An empty string is used when no id is saved, and buyer_id is then sent empty.
        member_id=getActivity().getSharedPreferences("member_id", Context.MODE_PRIVATE).getString("member_id","");
       init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    private void init(){
        // The request is only built and queued on this thread; the callbacks run wherever the
        // queue delivers them.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Only buyer_id and state_type carry values; the rest are sent empty. The leading
                // "&" extends the base URL's query, so member_id "12" gives
                // "...&buyer_id=12...&state_type=order_no_shipping&show_type=&page_size=".
                String joson_args = "&buyer_id="+member_id
                                        +"&seller_id="
                                        +"&goods_id="
                                        +"&order_id="
                                        +"&order_sn="
                                        +"&out_sn="
                                        +"&express_order_no="
                                        +"&state_type="+"order_no_shipping"
                                        +"&show_type="
                                        +"&page_size=";
                // The JSONObject response is converted back to text and parsed again in
                // parsesjson.
                JsonObjectRequest jsonObjRequest_live_country = new JsonObjectRequest(Request.Method.GET, "http://www.shop.example/shop/index.php?act=api&op=get_order_list" + "" + joson_args, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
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
                // This tag matches the one ReceivingFragment uses on the same queue, so cancelling
                // by tag affects both fragments.
                jsonObjRequest_live_country.setTag("jsonObjRequest_live_country");
                //加入请求队列
                BaseApplication.getHttpQueue().add(jsonObjRequest_live_country);
            }
        }.start();
    }
    /**
     * New lists are built on each call, so a response replaces earlier data.
     */
    private void parsesjson(String json){
        mList=new ArrayList<ArrayList<HashMap<String, String>>>();
        list=new ArrayList<OrderBean>();
        try{
            JSONObject obj=new JSONObject(json);
            // Any missing key throws JSONException. The catch skips creating the adapter, so the
            // view keeps its previous adapter.
            JSONArray array= obj.getJSONArray("attach");
            for(int i=0;i<array.length();i++){
                OrderBean bean=new OrderBean();
                JSONObject ob=array.getJSONObject(i);
                //店铺名称
                String store_name=ob.getString("store_name");
                //外部订单号
                String out_sn=ob.getString("out_sn");
                //卖家id
                String seller_id=ob.getString("seller_id");
                //订单号
                String order_id=ob.getString("order_id");
                //店铺logo
                String store_logo=ob.getString("store_logo");
                //将店铺logo传递至bean中
                bean.setStorelogo(store_logo);
                //数据加到bean当中
                list.add(bean);
                // Setting the name after list.add still updates the stored row, because the list
                // holds this same bean object.
                bean.setStorename(store_name);

                // A failure here aborts the whole parse, so a bean added without goods never
                // reaches an adapter.
                JSONArray arr=ob.getJSONArray("goods_list");
                ArrayList<HashMap<String, String>> arrayListForEveryGridView=new ArrayList<HashMap<String, String>>();
                for(int c=0;c<arr.length();c++){
                    JSONObject o=arr.getJSONObject(c);
                    //商品名称
                    String goods_name=o.getString("goods_name");
                    //商品图片
                    String goods_image=o.getString("goods_image");
                    //商品价格
                    String goods_price=o.getString("goods_price");
                    //商品数量
                    String goods_num=o.getString("goods_num");
                    // The price is prefixed with a yuan sign and the count with "x"; for example
                    // "9.90" and "3" become "￥9.90" and "x3".
                    HashMap<String, String> hashMap=new HashMap<String, String>();
                    hashMap.put("image",goods_image);
                    hashMap.put("goods_name",goods_name);
                    hashMap.put("price","￥"+goods_price);
                    hashMap.put("num","x"+goods_num);
                    arrayListForEveryGridView.add(hashMap);
                }
                // One goods list is added per order, even an empty one, so mList stays aligned
                // with list by index.
                mList.add(arrayListForEveryGridView);
            }
            // A fresh adapter is created for each successful response.
            adapter=new ListViewAdapter(getActivity(),list,mList);
            listview_order.setAdapter(adapter);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows one order per row, taking store fields from list and goods from mList at the same
     * position.
     */
    class ListViewAdapter extends BaseAdapter{
        private Context context;
        private List<OrderBean> list;
        ArrayList<ArrayList<HashMap<String, String>>> mList;
        protected ImageLoader imageLoader;
        DisplayImageOptions options;
        public ListViewAdapter(Context context, List<OrderBean> list, ArrayList<ArrayList<HashMap<String, String>>>mList){
            this.context=context;
            this.list=list;
            this.mList=mList;
            // Uses placeholders for loading, empty URIs and errors, caches in memory and on disc,
            // and decodes as RGB_565 at 2 bytes per pixel.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.img_default)			// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.ic_empty)		// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.ic_error)			// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)								// 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader= ImageLoader.getInstance();
        }
        @Override
        public int getCount() {
            // Reports zero rows when list is null.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHoder hoder;
            // The holder is created and tagged only when a row is first inflated; recycled rows
            // reuse it through getTag.
            if (convertView == null) {
                hoder = new ViewHoder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_listview_order, parent, false);
                hoder.image_order_storelogo = (ImageView) convertView.findViewById(R.id.image_order_storelogo);
                hoder.textview_order_storename= (TextView) convertView.findViewById(R.id.textview_order_storename);
                hoder.child_listview_order= (NoScrollListview) convertView.findViewById(R.id.child_listview_order);
                hoder.check_wuliu= (Button) convertView.findViewById(R.id.check_wuliu);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }
            //店铺图标
            imageLoader.displayImage(list.get(position).getStorelogo(), hoder.image_order_storelogo, options);
            //店铺名称
            hoder.textview_order_storename.setText(list.get(position).getStorename());
            // A new child adapter is created on every bind so recycled rows show this position's
            // goods.
            ArrayList<HashMap<String, String>> gList = mList.get(position);
            ChildorderlistAdapter adapter = new ChildorderlistAdapter(context,gList);
            hoder.child_listview_order.setAdapter(adapter);
            //待发货界面不显示查看物流
           hoder.check_wuliu.setVisibility(View.GONE);
           return convertView;
        }
        class ViewHoder {
            ImageView image_order_storelogo;
            TextView  textview_order_storename;
            NoScrollListview child_listview_order;
            Button check_wuliu;
        }
    }
}
