/*
 * Switches among four fragments in the R.id.message_content container, one per tab view. Each tab
 * click calls setTabSelection. It resets every tab colour, hides each fragment created so far,
 * then adds the chosen fragment on first use or shows its kept instance, all in one transaction.
 * Fragments are created lazily and never removed, so switching away from a tab and back reuses the
 * same fragment instance.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.fragment.KeFuMessageFragment;
import com.cyrerix.shijiedaojia.fragment.PingLunMessageFragment;
import com.cyrerix.shijiedaojia.fragment.SystemMessageFragment;
import com.cyrerix.shijiedaojia.fragment.ZiCunMessageFragment;

public class MessageCenter extends FragmentActivity implements OnClickListener {
	private TextView textview_pinglun;
	private TextView textview_zixun;
	private TextView textview_kefu;
	private TextView textview_system_message;
	RelativeLayout back_message_center;

	/**
	 * Each is null until its tab is first selected. setTabSelection relies on that to choose
	 * between add and show.
	 */
	PingLunMessageFragment pinglun_f;
	ZiCunMessageFragment zixun_f;
	KeFuMessageFragment kefu_f;
	SystemMessageFragment sys_f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		if (!isNetworkConnected()) {
			Toast.makeText(MessageCenter.this, "当前无网络连接！", Toast.LENGTH_LONG)
					.show();
		}

		// The replace assigns pinglun_f, so the later setTabSelection(0) finds it non-null and
		// shows it instead of adding a second instance.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.message_content, pinglun_f = new PingLunMessageFragment())
				.commit();
		findViewById();
		// findViewById must run first, because setTabSelection recolours the tab views.
		setTabSelection(0);
	}

	protected void findViewById() {
		textview_pinglun = (TextView) findViewById(R.id.textview_pinglun);
		textview_zixun = (TextView) findViewById(R.id.textview_zixun);
		textview_kefu = (TextView) findViewById(R.id.textview_kefu);
		textview_system_message = (TextView) findViewById(R.id.textview_system_message);
		textview_pinglun.setOnClickListener(this);
		textview_zixun.setOnClickListener(this);
		textview_kefu.setOnClickListener(this);
		textview_system_message.setOnClickListener(this);
		back_message_center = (RelativeLayout) findViewById(R.id.back_message_center);
		back_message_center.setOnClickListener(this);

	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return true：网络可用 ；false:网络不可用
	 */
	public boolean isNetworkConnected() {
		// A connection still being set up counts as available. No active network gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 将所有的 fragment全都设置为隐藏状态
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs never opened. Hiding goes into the caller's transaction, so
		// nothing changes on screen until that transaction commits.
		if (pinglun_f != null) {
			transaction.hide(pinglun_f);
		}
		if (zixun_f != null) {
			transaction.hide(zixun_f);
		}
		if (kefu_f != null) {
			transaction.hide(kefu_f);
		}
		if (sys_f != null) {
			transaction.hide(sys_f);
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Every tab gets the same unselected colour, and setTabSelection then paints only the
		// chosen tab yellow.
		textview_pinglun.setTextColor(Color.parseColor("#82858b"));
		textview_zixun.setTextColor(Color.parseColor("#82858b"));
		textview_kefu.setTextColor(Color.parseColor("#82858b"));
		textview_system_message.setTextColor(Color.parseColor("#82858b"));
	}

	private void setTabSelection(int index) {

		// 1.清除掉所有的选中状态
		clearSelection();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		/*
		 * fragment的显示和隐藏的方法 show hide
		 * 
		 * 移除方法 remove
		 */
		hideFragments(transaction);

		// Indexes 0 to 3 map to the four tabs in the order onClick passes them. Any other index
		// leaves every tab unselected and every fragment hidden.
		switch (index) {
		case 0:
			textview_pinglun.setTextColor(Color.YELLOW);

			if (pinglun_f == null) {

				pinglun_f = new PingLunMessageFragment();
				transaction.add(R.id.message_content, pinglun_f);

			} else {
				transaction.show(pinglun_f);
			}
			break;
		case 1:
			textview_zixun.setTextColor(Color.YELLOW);
			if (zixun_f == null) {

				zixun_f = new ZiCunMessageFragment();
				transaction.add(R.id.message_content, zixun_f);

			} else {
				transaction.show(zixun_f);
			}
			break;
		case 2:
			textview_kefu.setTextColor(Color.YELLOW);
			if (kefu_f == null) {

				kefu_f = new KeFuMessageFragment();
				transaction.add(R.id.message_content, kefu_f);

			} else {
				transaction.show(kefu_f);
			}
			break;
		case 3:
			textview_system_message.setTextColor(Color.YELLOW);
			if (sys_f == null) {

				sys_f = new SystemMessageFragment();
				transaction.add(R.id.message_content, sys_f);

			} else {
				transaction.show(sys_f);
			}
			break;

		default:
			break;
		}
		// Hide, add and show are committed together, so a tab switch is applied as a single
		// change.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_message_center:
			finish();

			break;
		case R.id.textview_pinglun:
			setTabSelection(0);
			break;
		case R.id.textview_zixun:
			setTabSelection(1);
			break;
		case R.id.textview_kefu:
			setTabSelection(2);
			break;
		case R.id.textview_system_message:
			setTabSelection(3);
			break;
		}

	}
}
