/*
 * Shows one product's detail page. It reads the goods id from the launching Intent and the member
 * id from preferences, then requests the product info and the member's address list.
 * parse_goods_detail fills the name, price and store views, an image ViewPager with matching
 * indicator dots, and an HTML description WebView. It also sets spec_id, which both order buttons
 * require before acting. The address response sets isaddress or addressfailed, which decide
 * whether Buy now opens CreatOrder or shows a message. Add to cart posts on a worker thread and
 * hands the reply to a Handler, which toasts the server's message on the main thread.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.CustomProgressDialog;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.adapter.ViewPagerAdapter;
import com.cyrerix.shijiedaojia.bean.CartGoodsBean;
import com.cyrerix.shijiedaojia.bean.GoodsDetialBean;
import com.cyrerix.shijiedaojia.bean.ShoppingCartBean;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.pull_to_refresh_view.PullRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout back_goods_detial;
    TextView goods_details_name,goods_details_seller_name,goods_detials_price,textview_addtoshoppingcart,textview_buy_now;
    LinearLayout goods_detile_point_group;
    ImageView goods_detils_seller;
    /**
     * spec_id stays null until a goods-info response parses far enough, and both order buttons
     * treat null as "details not loaded".
     */
    String id,member_id,spec_id,result;
    private List<View> vlist;
    private URLS url ;
    GoodsDetialBean bean;
    ShoppingCartBean cart_bean;
    private List<String> slist ;
    /**
     * Index of the indicator dot currently enabled. It starts at 0 to match the first dot enabled
     * in parse_goods_detail.
     */
    protected int lastPosition;
    protected ImageLoader imageLoader;
    private ViewPagerAdapter pageradapter;
    private ScrollView goods_detial_scrollview;
    private WebView goods_detial_webview;
    private PullRefreshView goodsdetial_PullRefreshView;
    DisplayImageOptions options;
    CustomProgressDialog customProgressDialog;
    private ViewPager goods_viewpager;
    private List<GoodsDetialBean> gdlist;
    /**
     * Raw values from the last goods-info response. goods_store_price has no currency sign, unlike
     * the copy stored in bean.
     */
    String goods_id,goods_name,goods_image,goods_store_price;
    /**
     * isaddress becomes true once an address-list response has a non-empty attach array and is
     * never reset. addressfailed becomes true when the address request in init fails. Buy now
     * reads both at click time, so a click before the response arrives sees both false.
     */
    boolean isaddress = false;
    boolean addressfailed = false;
    int x,y;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Without a network the progress dialog is never created and customProgressDialog stays
        // null, which is why the request callbacks check it before stopping it.
        if (!isNetworkConnected()){
            Toast.makeText(GoodsDetailsActivity.this,"当前无网络连接！",Toast.LENGTH_LONG).show();
        }else{
            customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.startProgressDialog(this);
        }
        bean =new GoodsDetialBean();
        // With no stored member id, the empty default is sent both in the address request and in
        // the add-to-cart post.
        SharedPreferences preferences = getSharedPreferences("member_id",MODE_PRIVATE);
        member_id = preferences.getString("member_id","");
        goods_detial_scrollview = (ScrollView) findViewById(R.id.goods_detial_scrollview);
        goods_detial_webview = (WebView) findViewById(R.id.goods_detial_webview);
        WebSettings ws = goods_detial_webview.getSettings();
        goods_detial_webview.getSettings().setLoadWithOverviewMode(true);//页面缩放至适应屏幕
        ws.setJavaScriptEnabled(false);//商品详情只做HTML展示，不执行JavaScript
        //设置可以支持缩放
        goods_detial_webview.getSettings().setSupportZoom(true);
        //设置默认缩放方式尺寸是far
        goods_detial_webview.getSettings().setDefaultZoom( WebSettings.ZoomDensity.FAR);
        //设置出现缩放工具
        goods_detial_webview.getSettings().setBuiltInZoomControls(true);
        // Shared by every gallery image. The default drawable covers loading, empty URIs and
        // failures, and RGB_565 uses two bytes per pixel instead of four.
        options= new DisplayImageOptions.Builder().showStubImage(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // The goods id from the Intent extra "id" is appended to the goods-info request in init.
        id = getIntent().getStringExtra("id");
        Log.e("GoodsDetailsActivity",id);
        // Views must be bound before init, since parse_goods_detail writes into them. They must
        // also be bound before viewpagerlistener, which registers on goods_viewpager.
        findViewById();
        init();

        viewpagerlistener();
        initView();
    }

    @Override
    protected void findViewById() {
        back_goods_detial = (RelativeLayout) findViewById(R.id.back_goods_detial);
        goods_viewpager = (ViewPager) findViewById(R.id.goods_viewpager);
        goods_detile_point_group = (LinearLayout) findViewById(R.id.goods_detile_point_group);
        goods_detils_seller = (ImageView) findViewById(R.id.goods_detils_seller);
        goods_details_seller_name = (TextView) findViewById(R.id.goods_details_seller_name);
        goods_details_name = (TextView) findViewById(R.id.goods_details_name);
        goods_detials_price = (TextView) findViewById(R.id.goods_detials_price);
        textview_addtoshoppingcart = (TextView) findViewById(R.id.textview_addtoshoppingcart);
        textview_buy_now = (TextView) findViewById(R.id.textview_buy_now);
        textview_buy_now.setOnClickListener(this);
        back_goods_detial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back_goods_detial:
                finish();
                break;
            // Checks run in order: network, then spec_id, then the login flag. Only a logged-in
            // user with loaded details triggers the post; otherwise LoginActivity opens.
            case R.id.textview_addtoshoppingcart:
                if (!isNetworkConnected()){
                    Toast.makeText(GoodsDetailsActivity.this,"当前无网络连接！",Toast.LENGTH_LONG).show();
                }else if (spec_id == null){
                    //商品详情未加载成功，不能下单
                    Toast.makeText(GoodsDetailsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }else{
                    // islogin defaults to false when the "login" preferences have no entry.
                    Boolean islogin = getSharedPreferences("login", MODE_PRIVATE).getBoolean("islogin", false);
                    if (islogin){
                        addtoshoppingcart();
                    }else{
                        intent = new Intent(GoodsDetailsActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.textview_buy_now:
                if (!isNetworkConnected()){
                    Toast.makeText(GoodsDetailsActivity.this,"当前无网络连接！",Toast.LENGTH_LONG).show();
                }else if (spec_id == null){
                    //商品详情未加载成功，不能下单
                    Toast.makeText(GoodsDetailsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }else{
                    Boolean islogin = getSharedPreferences("login", MODE_PRIVATE).getBoolean("islogin", false);
                    // Opening CreatOrder needs both login and a known address; the chain below
                    // handles the other cases.
                    if (islogin && isaddress){
                        // This local bean shadows the field. The order therefore carries the raw
                        // price string from goods_store_price, with quantity fixed at 1, not the
                        // display value with the currency sign.
                        List<CartGoodsBean> list = new ArrayList<>();
                        CartGoodsBean bean = new CartGoodsBean();
                        intent = new Intent(GoodsDetailsActivity.this,CreatOrder.class);
                        bean.setGoods_id(goods_id);
                        bean.setGoods_name(goods_name);
                        bean.setGoods_num("1");
                        bean.setGoods_price(goods_store_price);
                        bean.setImg_url(goods_image);
                        bean.setSpec_id(spec_id);
                        list.add(bean);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods",(Serializable)list);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // Messages go by priority. Not logged in opens LoginActivity; a failed address
                    // request shows the network error; only a completed request with no address
                    // asks the user to add one.
                    if (!islogin){
                        intent = new Intent(GoodsDetailsActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else if (addressfailed){
                        Toast.makeText(GoodsDetailsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }else if (!isaddress){
                        Toast.makeText(GoodsDetailsActivity.this,"请填写收货地址！",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    @Override
    protected void initView() {
        // The add-to-cart listener is attached here, not in findViewById, so initView must run for
        // that button to respond.
        textview_addtoshoppingcart.setOnClickListener(this);

    }
    /**
     * Queues the same address-list request as init, but its error listener does nothing, so a
     * failure leaves addressfailed false.
     */
    private void initadress(){

        new Thread() {

            public void run() {
                super.run();
                String url = "http://www.shop.example/shop/index.php?act=api&op=get_address_list&member_id=" + member_id;
                final JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseaddress(response.toString());

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {


                    }
                });
                jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
                BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);

            }
        }.start();
    }
    /**
     * Only a non-empty attach array changes state. An empty array, a missing key or malformed JSON
     * leaves isaddress as it was.
     */
    private void parseaddress(String json)  {
        JSONObject o = null;
        JSONArray array = null;
        try {
            o = new JSONObject(json);
            array = o.getJSONArray("attach");
            if (array.length() > 0){
                isaddress = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs the blocking POST off the main thread and stores the reply in result before passing it
     * to hander as message 1. spec_id comes from bean, which parse_goods_detail filled.
     */
    private void addtoshoppingcart() {
        new Thread(){
            @Override
            public void run() {
                Map<String,String> params = new HashMap<>();
                params.put("member_id",member_id);
                params.put("spec_id",bean.getSpec_id());
                params.put("goods_num","1");
                result = HttpUtils.submitPostData("http://www.shop.example/shop/index.php?act=api&op=add_cart",params,"utf-8");
                Message mes = new Message();
                mes.what = 1;
                mes.obj = result;
                hander.sendMessage(mes);
                Log.e("addtoshoppingcart++++++++++++++++++++++++",result);
            }
        }.start();
    }
/**
 * Toasts the server's "message" field. A reply that is not JSON or lacks that field is only
 * logged, so the user sees nothing.
 */
private void parseaddtocart(String json){
    try {
        JSONObject o = new JSONObject(json);
        String sg = o.getString("message");
        Toast.makeText(GoodsDetailsActivity.this,sg,Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
        e.printStackTrace();
    }
}
    // 在主线程处理加入购物车的返回结果
    final Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler is built while the activity is constructed, so it is bound to that
            // thread's looper and handles messages there. Only what == 1 is acted on.
            switch (msg.what){
                case 1:
                    parseaddtocart(msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Creates both requests on a worker thread and queues the address list first, then the goods
     * info. Their responses may still arrive in either order, so each callback updates only its
     * own state.
     */
    private void init() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                String url = "http://www.shop.example/shop/index.php?act=api&op=get_goods_info&goods_id="+id;
                final JsonObjectRequest jsonObjRequest_goods_detial = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Parsing runs before the dialog is stopped, so the page is filled
                                // in by the time the spinner disappears.
                                parse_goods_detail(response.toString());
                                // 无网络启动时未创建进度框
                                if (customProgressDialog != null) {
                                    customProgressDialog.stopProgressDialog();
                                }
                                Log.e("jsonObjRequest_goods_detial",response.toString());
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (customProgressDialog != null) {
                            customProgressDialog.stopProgressDialog();
                        }
                        // A failed goods request leaves spec_id null, so both order buttons keep
                        // showing the network error.
                        Toast.makeText(GoodsDetailsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                });
                String url1 = "http://www.shop.example/shop/index.php?act=api&op=get_address_list&member_id="+member_id;
                final JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(Request.Method.GET,
                        url1, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                parseaddress(response.toString());

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Lets Buy now report a network error instead of asking the user to add an
                        // address.
                        addressfailed = true;
                    }
                });
                // Tags let the queue cancel these requests by name.
                jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
                BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);
                jsonObjRequest_goods_detial.setTag("jsonObjRequest_goods_detial");
                BaseApplication.getHttpQueue().add(jsonObjRequest_goods_detial);
            }
        }.start();

    }

    private void parse_goods_detail(String json) {
        // The lists are recreated on every parse, so the pager shows only images from the latest
        // response.
        gdlist = new ArrayList<>();
        vlist= new ArrayList<>();
        slist= new ArrayList<>();
        JSONObject o = null;
        JSONObject attach = null;
        JSONArray arr = null;
        String store_logo = "";
        String store_name = "";
        String goods_body = "";
        try {
            o = new JSONObject(json);
           // Each getString throws if its key is missing, which skips the rest. spec_id is read
           // last of the scalar fields, so it is set only when all seven fields before it were
           // present.
           attach = o.getJSONObject("attach");
            goods_id = attach.getString("goods_id");
           goods_name = attach.getString("goods_name");
            goods_image = attach.getString("goods_image");
            goods_body = attach.getString("goods_body");
            goods_store_price = attach.getString("goods_store_price");
            store_logo = attach.getString("store_logo");
            store_name = attach.getString("store_name");
            spec_id = attach.getString("spec_id");
            // bean keeps display values, with the currency sign prefixed to the price; for example
            // 12.50 becomes ￥12.50.
            bean.setGoods_store_price("￥"+goods_store_price);
            bean.setGoods_name(goods_name);
            bean.setStore_logo(store_logo);
            bean.setStore_name(store_name);
            bean.setSpec_id(spec_id);
            // A missing goods_image_more throws here after spec_id is already set, so orders are
            // allowed even though the views below are not filled.
            arr = attach.getJSONArray("goods_image_more");
                // Each image adds one page to vlist and one dot, so dot index a matches page index
                // a. Only dot 0 starts enabled, matching lastPosition.
                for (int a = 0; a<arr.length(); a++){
                    String goods_image_more= arr.getString(a);

                    slist.add(goods_image_more);
                    // Inflated with a null parent because the pager adapter attaches the view
                    // later.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_goods_detial_image,null);

                    ImageView goods_detial_image = (ImageView) view.findViewById(R.id.goods_detial_image);
                    imageLoader.displayImage(goods_image_more,goods_detial_image,options);

                    vlist.add(view);
                    ImageView point = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 20 pixels of right margin separate the dots.
                    params.rightMargin = 20;
                    point.setLayoutParams(params);
                    point.setBackgroundResource(R.drawable.point_bg);
                    if (a == 0 ) {
                        point.setEnabled(true);
                    }else{
                        point.setEnabled(false);
                }
                    goods_detile_point_group.addView(point);
            }
            goods_details_name.setText(bean.getGoods_name());
            imageLoader.displayImage(bean.getStore_logo(),goods_detils_seller);
            goods_details_seller_name.setText(bean.getStore_name());
            goods_detials_price.setText(bean.getGoods_store_price());
            pageradapter= new ViewPagerAdapter(vlist);
            goods_viewpager.setAdapter(pageradapter);
            // The description HTML renders without JavaScript, as set in onCreate.
            goods_detial_webview.loadDataWithBaseURL("",goods_body,"text/html","UTF-8","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Presents the images as an endless loop: page position maps into vlist by modulo. For
     * example, with 3 images position 7 shows view 1.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // 没有图片时没有页面（取模会除以零）
            return vlist.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own views, since instantiateItem returns the view it added.
            return view == o;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(vlist.get(position%vlist.size()));
            return vlist.get(position%vlist.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }
    /**
     * Registered before any adapter exists. The listener reads vlist only when a page is selected,
     * which needs parse_goods_detail to have run.
     */
    private void viewpagerlistener() {
        try {
            goods_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The modulo folds any page position onto a dot index; for example, with 4
                    // images position 9 maps to dot 1.
                    int i = position%vlist.size();
                    //设置对应的position处的点变为enabled = true
                    goods_detile_point_group.getChildAt(i).setEnabled(true);
                    //把上一个点设置成为false
                    goods_detile_point_group.getChildAt(lastPosition).setEnabled(false);
                    //更新lastPosition
                    lastPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
        }

    }


}
