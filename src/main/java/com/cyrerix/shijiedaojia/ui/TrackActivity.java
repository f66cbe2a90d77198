/*
 * Shows the tracking history of one order. onCreate takes the order id from the "order" extra,
 * binds the views and sends a single GET for that order's track info, asking for descending order.
 * The reply's "attach" array becomes TrackBean rows, shown through ListViewAdapter in a
 * NoScrollListview. The no-message view is shown when the array is empty or when the reply cannot
 * be parsed.
 */
package com.cyrerix.shijiedaojia.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.cyrerix.shijiedaojia.bean.TrackBean;
import com.cyrerix.shijiedaojia.widget.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity {
  String order_id;
  NoScrollListview listview_wuliu;
  URLS url;
  TextView textview_no_message;
  private List<TrackBean> list;

  ListViewAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_check_wuliu);
    order_id = getIntent().getStringExtra("order");

    // initView is not called here; findViewById assigns every view this screen uses.
    findViewById();

    init();

  }

  @Override
  protected void findViewById() {
    listview_wuliu = (NoScrollListview) findViewById(R.id.listview_wuliu);
    textview_no_message = (TextView) findViewById(R.id.textview_no_message);
  }

  @Override
  protected void initView() {

  }

  /**
   * The request is sent only from onCreate, so the history does not refresh when the screen is
   * revisited without being recreated.
   */
  private void init() {
    new Thread() {

      @Override
      public void run() {
        super.run();
        // This is appended after the order id, so the URL ends with
        // &order_id=<id>&track_order=desc.
        String desc = "&track_order=desc";
        JsonObjectRequest jsonObjRequest_gettrack = new JsonObjectRequest(Method.GET, "http://www.shop.example/index.php?act=api&op=get_order_track_info&order_id=" + order_id + desc, null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                    parsejson(response.toString());
                    Log.e("jsonObjRequest_gettrack", response.toString());
                  }
                }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(TrackActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                  }
                });
        //设置TAG
        jsonObjRequest_gettrack.setTag("jsonObjRequest_gettrack");
        //将任务添加到请求队列中
        BaseApplication.getHttpQueue().add(jsonObjRequest_gettrack);
      }
    }.start();
  }

  private void parsejson(String json) {
    // A new list replaces the field on every reply. An entry missing track_time or track_content
    // throws before the adapter is set, so the catch block shows the empty message instead.
    list = new ArrayList<TrackBean>();
    try {
      JSONObject ob = new JSONObject(json);
      JSONArray array = ob.getJSONArray("attach");
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        TrackBean bean = new TrackBean();
        String track_time = object.getString("track_time");
        String track_content = object.getString("track_content");
        bean.setContent(track_content);
        bean.setTime(track_time);
        list.add(bean);

      }
      adapter = new ListViewAdapter(TrackActivity.this, list);
      listview_wuliu.setAdapter(adapter);
      // Zero rows still get an empty adapter, and the message view is then made visible; nothing
      // in this class hides it again.
      if (list.size() == 0) {
        textview_no_message.setVisibility(View.VISIBLE);
      }
    } catch (JSONException e) {
      textview_no_message.setVisibility(View.VISIBLE);
      e.printStackTrace();
    }
  }

}
