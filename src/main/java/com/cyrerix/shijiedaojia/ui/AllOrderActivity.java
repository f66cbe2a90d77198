/*
 * Hosts five order fragments (AllOrderFragment, ObligationFragment, ShippingFragment,
 * ReceivingFragment, AppraiseFragment) in one container and switches between them with a tab row.
 * Each tab click goes through setTabSelection. It greys every tab and hides every fragment created
 * so far. It then highlights the chosen tab and either adds its fragment on first use or shows the
 * existing one, all in one transaction. Fragments are created lazily and kept, so switching back
 * does not recreate them. The network check only warns and never stops the screen from loading.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.fragment.AllOrderFragment;
import com.cyrerix.shijiedaojia.fragment.AppraiseFragment;
import com.cyrerix.shijiedaojia.fragment.ObligationFragment;
import com.cyrerix.shijiedaojia.fragment.ReceivingFragment;
import com.cyrerix.shijiedaojia.fragment.ShippingFragment;

public class AllOrderActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * One fragment per tab, null until first chosen. Null tells hideFragments and setTabSelection
	 * that the fragment is not yet in the container.
	 */
	AllOrderFragment all_f;
	ReceivingFragment dshuo_f;
	ObligationFragment dfkuan_f;
	ShippingFragment dfhuo_f;
	AppraiseFragment dgorder_f;
	/**
	 * Each tab has a clickable row, a label and an underline. The names do not always match: tab 1
	 * uses rela_dpay, textview_dpay and line_dfkuan, and tab 3 uses rela_dshouhuo,
	 * textview_dshouhuo and line_dshuo.
	 */
	RelativeLayout back_all_order, rela_all, rela_dshouhuo, rela_dpay,
			rela_dfahuo, rela_dgorder;
	TextView textview_all, textview_dshouhuo, textview_dpay, textview_dfahuo,
			textview_dgorder;
	View line_all, line_dshuo, line_dfkuan, line_dfhuo, line_dgorder;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_order);
		
		// Only warns; the fragments are still created and loaded.
		if (!isNetworkConnected()) {
			Toast.makeText(this, "当前无网络连接！", Toast.LENGTH_LONG).show();
		}

		all_f = new AllOrderFragment();
		// all_f is put in with replace. Because all_f is then non-null, choosing tab 0 later shows
		// it instead of adding a second copy.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_order_content, all_f)
				.commit();
		initview();
		// initview must run before these calls, since it assigns the label and underline fields.
		textview_all.setTextColor(getResources().getColor(R.color.icon_select));
		line_all.setVisibility(View.VISIBLE);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected. No active network gives null and
		// returns false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	private void initview() {
		back_all_order = (RelativeLayout) findViewById(R.id.back_all_order);
		back_all_order.setOnClickListener(this);
		rela_all = (RelativeLayout) findViewById(R.id.rela_all);
		rela_dshouhuo = (RelativeLayout) findViewById(R.id.rela_dshouhuo);
		rela_dpay = (RelativeLayout) findViewById(R.id.rela_dpay);
		rela_dfahuo = (RelativeLayout) findViewById(R.id.rela_dfahuo);
		rela_dgorder = (RelativeLayout) findViewById(R.id.rela_dgorder);

		rela_all.setOnClickListener(this);
		rela_dshouhuo.setOnClickListener(this);
		rela_dpay.setOnClickListener(this);
		rela_dfahuo.setOnClickListener(this);
		rela_dgorder.setOnClickListener(this);

		textview_all = (TextView) findViewById(R.id.textview_all);
		textview_dshouhuo = (TextView) findViewById(R.id.textview_dshouhuo);
		textview_dpay = (TextView) findViewById(R.id.textview_dpay);
		textview_dfahuo = (TextView) findViewById(R.id.textview_dfahuo);
		textview_dgorder = (TextView) findViewById(R.id.textview_dgorder);

		line_all = findViewById(R.id.line_all);
		line_dshuo = findViewById(R.id.line_dshuo);
		line_dfkuan = findViewById(R.id.line_dfkuan);
		line_dfhuo = findViewById(R.id.line_dfhuo);
		line_dgorder = findViewById(R.id.line_dgorder);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all_order:
			finish();
			break;
		case R.id.rela_all:
			// Index order is 0 rela_all, 1 rela_dpay, 2 rela_dfahuo, 3 rela_dshouhuo, 4
			// rela_dgorder, which differs from the field order; setTabSelection uses the same
			// numbering.
			setTabSelection(0);
			break;
		case R.id.rela_dpay:
			setTabSelection(1);
			break;
		case R.id.rela_dfahuo:
			setTabSelection(2);
			break;
		case R.id.rela_dshouhuo:
			setTabSelection(3);
			break;
		case R.id.rela_dgorder:
			setTabSelection(4);
			break;

		default:
			break;
		}
	}

	/**
	 * Only queues hide operations on the given transaction, and nothing changes until the caller
	 * commits. Null fragments are skipped since they were never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (all_f != null) {
			transaction.hide(all_f);
		}
		if (dshuo_f != null) {
			transaction.hide(dshuo_f);
		}
		if (dfkuan_f != null) {
			transaction.hide(dfkuan_f);
		}
		if (dfhuo_f != null) {
			transaction.hide(dfhuo_f);
		}
		if (dgorder_f != null) {
			transaction.hide(dgorder_f);
		}
	}

	// 将所有选项卡的文字恢复为灰色并隐藏下划线
	private void clearSelection() {
		textview_all.setTextColor(getResources().getColor(R.color.grey));
		textview_dshouhuo.setTextColor(getResources().getColor(R.color.grey));
		textview_dpay.setTextColor(getResources().getColor(R.color.grey));
		textview_dfahuo.setTextColor(getResources().getColor(R.color.grey));
		textview_dgorder.setTextColor(getResources().getColor(R.color.grey));

		line_all.setVisibility(View.GONE);
		line_dfhuo.setVisibility(View.GONE);
		line_dfkuan.setVisibility(View.GONE);
		line_dgorder.setVisibility(View.GONE);
		line_dshuo.setVisibility(View.GONE);

	}

	/**
	 * Example: a first tap on rela_dfahuo gives index 2, which creates a ShippingFragment and adds
	 * it. A later tap on rela_all hides it and shows all_f, and tapping rela_dfahuo again only
	 * shows the kept fragment. An index outside 0 to 4 leaves every tab grey and nothing shown.
	 */
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Hiding everything first leaves at most the chosen fragment visible in the shared
		// container.
		hideFragments(transaction);
		switch (index) {
		case 0:
			textview_all.setTextColor(getResources().getColor(
					R.color.icon_select));
			line_all.setVisibility(View.VISIBLE);
			if (all_f == null) {
				all_f = new AllOrderFragment();
				transaction.add(R.id.frame_order_content, all_f);
			} else {
				transaction.show(all_f);
			}
			break;
		case 1:
			line_dfkuan.setVisibility(View.VISIBLE);
			textview_dpay.setTextColor(getResources().getColor(
					R.color.icon_select));
			if (dfkuan_f == null) {
				dfkuan_f = new ObligationFragment();
				transaction.add(R.id.frame_order_content, dfkuan_f);
			} else {
				transaction.show(dfkuan_f);
			}
			break;
		case 2:
			line_dfhuo.setVisibility(View.VISIBLE);
			textview_dfahuo.setTextColor(getResources().getColor(
					R.color.icon_select));
			if (dfhuo_f == null) {
				dfhuo_f = new ShippingFragment();
				transaction.add(R.id.frame_order_content, dfhuo_f);
			} else {
				transaction.show(dfhuo_f);
			}
			break;
		case 3:
			line_dshuo.setVisibility(View.VISIBLE);
			textview_dshouhuo.setTextColor(getResources().getColor(
					R.color.icon_select));
			if (dshuo_f == null) {
				dshuo_f = new ReceivingFragment();
				transaction.add(R.id.frame_order_content, dshuo_f);
			} else {
				transaction.show(dshuo_f);
			}
			break;
		case 4:
			textview_dgorder.setTextColor(getResources().getColor(
					R.color.icon_select));
			line_dgorder.setVisibility(View.VISIBLE);
			if (dgorder_f == null) {
				dgorder_f = new AppraiseFragment();
				transaction.add(R.id.frame_order_content, dgorder_f);
			} else {
				transaction.show(dgorder_f);
			}
			break;
		default:
			break;
		}
		// The hides and the add or show take effect together in this one commit.
		transaction.commit();
	}

}
