/*
 * Lists the member's saved addresses and opens screens to add or edit one. onCreate reads the
 * member id once from preferences. Each onStart then sends a GET for that member's address list
 * through the shared Volley queue. The JSON reply is parsed into AddressListBean rows and bound to
 * the list through a new AddressAdapter. The parsed rows are kept in a field so that a tapped row
 * can pass its address id to the edit screen, and the fetch in onStart reloads the list each time
 * the screen becomes visible again.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.bean.AddressListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {
  ListView listview_myaddress;
  TextView textview_add_address;
  String member_id;
  URLS url;
  List<AddressListBean> list;
  AddressAdapter adapter;
  RelativeLayout back_adress;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_adress);
    if (!isNetworkConnected()) {
      Toast.makeText(MyAddressActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
    }
    // Both the preferences file and the key are named "member_id"; when nothing is stored the id
    // is an empty string, and it is still appended to the request URL.
    SharedPreferences sp = getSharedPreferences("member_id", MODE_PRIVATE);

    member_id = sp.getString("member_id", "");
    Log.e("member_id+++++++++++++++++++", member_id);
    // findViewById must run before initView, because initView attaches listeners to the views that
    // findViewById assigns.
    findViewById();

    initView();

  }

  @Override
  protected void onStart() {
    super.onStart();
    // Fetching here rather than in onCreate refreshes the list whenever the screen comes back into
    // view, for example after returning from the add or edit screen.
    init();
  }

  @Override
  protected void findViewById() {
    textview_add_address = (TextView) findViewById(R.id.textview_add_address);
    listview_myaddress = (ListView) findViewById(R.id.listview_myaddress);
    back_adress = (RelativeLayout) findViewById(R.id.back_adress);
    back_adress.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }


  @Override
  protected void initView() {
    textview_add_address.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The network is checked again at click time, so the add screen does not open while
        // offline.
        if (!isNetworkConnected()) {
          Toast.makeText(MyAddressActivity.this, R.string.net_error, Toast.LENGTH_LONG).show();
        } else {
          Intent intent = new Intent(MyAddressActivity.this, AddAdressActivity.class);
          startActivity(intent);
        }

      }
    });
    listview_myaddress.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions line up with the list field because parseaddress builds the adapter from
        // that same list.
        String address_id = list.get(position).getAddress_id();

        Intent intent = new Intent(MyAddressActivity.this, UpdateAddressActivity.class);
        intent.putExtra("id", address_id);
        startActivity(intent);
      }
    });

  }

  private void init() {
    // run() returns as soon as the request is queued; the listeners are called later, when Volley
    // delivers the reply or the error.
    new Thread() {

      @Override
      public void run() {
        super.run();
        JsonObjectRequest jsonObjRequest_addresslist = new JsonObjectRequest(Method.GET,
                "http://www.shop.example/shop/index.php?act=api&op=get_address_list&member_id=" + member_id, null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                    parseaddress(response.toString());
                  }
                }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(MyAddressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                  }
                });
        //设置TAG
        jsonObjRequest_addresslist.setTag("jsonObjRequest_addresslist");
        //将任务添加到请求队列中
        BaseApplication.getHttpQueue().add(jsonObjRequest_addresslist);
      }
    }.start();
  }

  private void parseaddress(String json) {
    // Rows are collected in a local list and stored in the field and adapter only after the whole
    // array parses. An entry missing any of the four keys throws JSONException and leaves the list
    // on screen unchanged. An empty "attach" array yields an empty adapter.
    List<AddressListBean> list = new ArrayList<AddressListBean>();
    try {
      JSONObject obj = new JSONObject(json);
      JSONArray array = obj.getJSONArray("attach");
      for (int i = 0; i < array.length(); i++) {
        JSONObject ob = array.getJSONObject(i);
        AddressListBean bean = new AddressListBean();
        String address_id = ob.getString("address_id");
        String true_name = ob.getString("true_name");
        String mob_phone = ob.getString("mob_phone");
        String address = ob.getString("address");
        bean.setAddress(address);
        bean.setAddress_id(address_id);
        bean.setMob_phone(mob_phone);
        bean.setTrue_name(true_name);
        list.add(bean);

      }
      this.list = list;
      adapter = new AddressAdapter(MyAddressActivity.this, list);
      listview_myaddress.setAdapter(adapter);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
