/*
 * Hosts five bottom tabs (mall, sort, discover, cart and me icons) that swap fragments inside one
 * frame layout. Each tab layout sends its clicks through Click to count, which maps the view id to
 * a tab index for setTabSelection. setTabSelection resets every label and icon, hides each
 * fragment created so far, and then adds the chosen fragment on its first visit or shows it on
 * later visits. The cart tab checks a stored login flag and shows either the cart fragment or a
 * login fragment. The back key has to be pressed twice within two seconds to close the activity.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseApplication;
import com.cyrerix.shijiedaojia.adapter.FragmentAdapter;
import com.cyrerix.shijiedaojia.fragment.HotClassFragment;
import com.cyrerix.shijiedaojia.fragment.LiveFragment;
import com.cyrerix.shijiedaojia.fragment.LoginFragment;
import com.cyrerix.shijiedaojia.fragment.MineFragment;
import com.cyrerix.shijiedaojia.fragment.ShouYeFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cart.MyCartFragment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiJieDaoJiaActivity extends FragmentActivity {

  FragmentAdapter adapter;
  private ShouYeFragment shouye;
  private HotClassFragment hot_class_f;
  private LiveFragment live_f;
  private MineFragment mine_f;
  private MyCartFragment shoppingcart_f;
  LoginFragment login_f;
  private TextView home;
  private TextView fenlei;
  private TextView live;
  private TextView mine_text;
  private TextView shoppingcart_text;
  String member_id;
  ImageView image_shouye;
  ImageView image_fenlei;
  ImageView image_live;
  ImageView image_cart;
  ImageView image_me;
  boolean ishavesp = false;
  RelativeLayout layout_shouye;
  RelativeLayout layout_fenlei;
  RelativeLayout layout_live;
  RelativeLayout layout_cart;
  RelativeLayout layout_me;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_shijiedaojia);
    // member_id is read only here and is used by the cart-list request in initsp; an absent value
    // becomes an empty string.
    SharedPreferences sp = getSharedPreferences("member_id", MODE_PRIVATE);
    member_id = sp.getString("member_id", "");
    // The home fragment is placed with replace and kept in shouye, so a later setTabSelection(0)
    // shows this instance instead of adding a second one.
    getSupportFragmentManager().beginTransaction().replace(
            R.id.shijiedaojia_framelayout, shouye = new ShouYeFragment()
    ).commit();
    // init must run before the next two lines, which use home and image_shouye as init assigns
    // them; those lines mark the home tab as selected to match the fragment just placed.
    init();

    home.setTextColor(getResources().getColor(R.color.icon_select));
    image_shouye.setImageDrawable(getResources().getDrawable(R.drawable.icon_mall_selected));
  }

  @Override
  protected void onStart() {
    super.onStart();

  }

  public void clear() {

  }

  protected ImageLoader imageLoader;
  boolean isExit;

  /**
   * Two-press exit. The first back press sets isExit, shows a prompt and schedules a Timer that
   * clears the flag after 2000 ms, and a press while the flag is still set finishes the activity.
   * For example, presses at 0 s and 1.5 s close the screen, while presses at 0 s and 2.5 s only
   * show the prompt twice.
   */
  private void exit() {
    if (!isExit) {
      isExit = true;
      Toast.makeText(this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
      Timer timer = new Timer();
      // The flag is cleared on the Timer's own background thread, not on the UI thread.
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          isExit = false;
        }
      }, 2000);
    } else {
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the back key is acted on, through exit(). super.onKeyDown is not called for any key,
    // and false is returned in every case.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exit();
    }
    return false;
  }

  /**
   * Binds the five tab labels, icons and clickable layouts. Each layout gets its own Click
   * instance, and all of them lead into count.
   */
  protected void init() {
    home = (TextView) findViewById(R.id.home);
    fenlei = (TextView) findViewById(R.id.fenlei);
    live = (TextView) findViewById(R.id.live);
    mine_text = (TextView) findViewById(R.id.mine_text);
    layout_shouye = (RelativeLayout) findViewById(R.id.layout_shouye);
    layout_fenlei = (RelativeLayout) findViewById(R.id.layout_fenlei);
    layout_live = (RelativeLayout) findViewById(R.id.layout_live);

    layout_cart = (RelativeLayout) findViewById(R.id.layout_cart);
    layout_me = (RelativeLayout) findViewById(R.id.layout_me);
    shoppingcart_text = (TextView) findViewById(R.id.shoppingcart_text);

    image_shouye = (ImageView) findViewById(R.id.image_shouye);
    image_fenlei = (ImageView) findViewById(R.id.image_fenlei);
    image_live = (ImageView) findViewById(R.id.image_live);
    image_cart = (ImageView) findViewById(R.id.image_cart);
    image_me = (ImageView) findViewById(R.id.image_me);
    layout_shouye.setOnClickListener(new Click());
    layout_fenlei.setOnClickListener(new Click());
    layout_live.setOnClickListener(new Click());
    layout_cart.setOnClickListener(new Click());
    layout_me.setOnClickListener(new Click());
  }

  private class Click implements OnClickListener {

    @Override
    public void onClick(View v) {
      count(v.getId());
    }
  }

  /**
   * Accepts either a tab index from 0 to 4 or the id of a tab layout and maps both to the same
   * index; for example, a click on layout_cart and count(3) both select the cart tab. A value that
   * matches neither does nothing.
   */
  private void count(int i) {

    switch (i) {
      case 0:
      case R.id.layout_shouye: {
        setTabSelection(0);
        break;
      }
      case 1:
      case R.id.layout_fenlei: {
        setTabSelection(1);
        break;
      }
      case 2:
      case R.id.layout_live: {
        setTabSelection(2);
        break;
      }
      case 3:
      case R.id.layout_cart: {
        setTabSelection(3);
        break;
      }
      case 4:
      case R.id.layout_me: {
        setTabSelection(4);
        break;
      }
    }
  }

  /**
   * The null checks skip tabs that were never opened. The login and cart fragments can both exist
   * at once, and both are hidden here.
   */
  private void hideFragments(FragmentTransaction transaction) {
    if (shouye != null) {
      transaction.hide(shouye);
    }
    if (hot_class_f != null) {
      transaction.hide(hot_class_f);
    }
    if (live_f != null) {
      transaction.hide(live_f);
    }
    if (shoppingcart_f != null) {
      transaction.hide(shoppingcart_f);
    }
    if (mine_f != null) {
      transaction.hide(mine_f);
    }
    if (login_f != null) {
      transaction.hide(login_f);
    }
  }

  /**
   * Resets all five labels to grey #82858b and all five icons to their normal drawables, so that
   * setTabSelection can then highlight only the chosen tab.
   */
  private void clearSelection() {

    home.setTextColor(Color.parseColor("#82858b"));
    fenlei.setTextColor(Color.parseColor("#82858b"));
    live.setTextColor(Color.parseColor("#82858b"));
    shoppingcart_text.setTextColor(Color.parseColor("#82858b"));
    mine_text.setTextColor(Color.parseColor("#82858b"));

    image_shouye.setImageDrawable(getResources().getDrawable(R.drawable.icon_mall_normal));
    image_fenlei.setImageDrawable(getResources().getDrawable(R.drawable.icon_sort_normal));
    image_live.setImageDrawable(getResources().getDrawable(R.drawable.icon_discover_normal));
    image_cart.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_normal));
    image_me.setImageDrawable(getResources().getDrawable(R.drawable.icon_me_normal));
  }

  /**
   * Fetches the member's cart list in the background and records in ishavesp whether the cart has
   * any items. Errors are ignored and leave the flag unchanged.
   */
  private void initsp() {
    new Thread() {


      @Override
      public void run() {


        JsonObjectRequest jsonObjRequest_getshoppingcart = new JsonObjectRequest(Method.GET,
                "http://www.shop.example/shop/index.php?act=api&op=get_cart_list&member_id=" + member_id, null,
                new Response.Listener<JSONObject>() {
                  @Override
                  public void onResponse(JSONObject response) {
                    parsejson(response.toString());
                    Log.e("jsonObjRequest_getshoppingcart", response.toString());
                  }
                }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError volleyError) {

                  }
                });
        //设置TAG
        jsonObjRequest_getshoppingcart.setTag("jsonObjRequest_getshoppingcart");
        //将任务添加到请求队列中
        BaseApplication.getHttpQueue().add(jsonObjRequest_getshoppingcart);
      }
    }.start();
  }

  /**
   * ishavesp becomes true for a non-empty "attach" array and false for an empty one. A reply
   * without that array throws JSONException and leaves the flag as it was.
   */
  private void parsejson(String json) {
    JSONArray array = null;
    try {
      JSONObject obj = new JSONObject(json);
      array = obj.getJSONArray("attach");
      if (array.length() > 0) {
        ishavesp = true;
      } else {
        ishavesp = false;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each case opens its own transaction, hides the existing fragments and highlights its tab. It
   * then adds its fragment to shijiedaojia_framelayout on the first visit or shows the existing
   * one, and commits once at the end. Fragments are never removed, so their state survives tab
   * switches.
   */
  private void setTabSelection(int index) {


    clearSelection();

    switch (index) {
      case 0: {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);
        home.setTextColor(getResources().getColor(R.color.icon_select));
        image_shouye.setImageDrawable(getResources().getDrawable(R.drawable.icon_mall_selected));
        if (shouye == null) {
          shouye = new ShouYeFragment();
          transaction.add(R.id.shijiedaojia_framelayout, shouye);
        } else {
          transaction.show(shouye);
        }


        transaction.commit();
        break;
      }
      case 1: {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);
        image_fenlei.setImageDrawable(getResources().getDrawable(R.drawable.icon_sort_selected));
        fenlei.setTextColor(getResources().getColor(R.color.icon_select));
        if (hot_class_f == null) {
          hot_class_f = new HotClassFragment();
          transaction.add(R.id.shijiedaojia_framelayout, hot_class_f);
        } else {
          transaction.show(hot_class_f);
        }


        transaction.commit();
        break;
      }

      case 2: {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);

        image_live.setImageDrawable(getResources().getDrawable(R.drawable.icon_discover_selected));
        live.setTextColor(getResources().getColor(R.color.icon_select));
        if (live_f == null) {
          live_f = new LiveFragment();
          transaction.add(R.id.shijiedaojia_framelayout, live_f);
        } else {
          transaction.show(live_f);
        }

        transaction.commit();
        break;
      }

      case 3: {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);

        image_cart.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_selected));
        shoppingcart_text.setTextColor(getResources().getColor(R.color.icon_select));
        //判断是否登录
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        Boolean islogin = sp.getBoolean("islogin", false);
        if (islogin) {
          if (shoppingcart_f == null) {
            shoppingcart_f = new MyCartFragment();
            transaction.add(R.id.shijiedaojia_framelayout, shoppingcart_f);
          } else {
            transaction.show(shoppingcart_f);
          }
        } else {
          if (login_f == null) {
            login_f = new LoginFragment();
            transaction.add(R.id.shijiedaojia_framelayout, login_f);
          } else if (login_f != null) {
            transaction.show(login_f);
          }
        }

        transaction.commit();
        break;
      }

      case 4: {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);

        mine_text.setTextColor(getResources().getColor(R.color.icon_select));
        image_me.setImageDrawable(getResources().getDrawable(R.drawable.icon_me_selected));
        if (mine_f == null) {
          mine_f = new MineFragment();
          transaction.add(R.id.shijiedaojia_framelayout, mine_f);
        } else {
          transaction.show(mine_f);
        }


        transaction.commit();
        break;
      }
    }
  }

}
