/*
 * A screen with a back row and an address row. The address row opens MyAddressActivity when the
 * login preferences mark the user as logged in, and LoginActivity otherwise.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;

public class ChangePensonalDataActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout back_pensonal_data, rl_change_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pensonaldata);
		// findViewById both looks up the two rows and attaches this activity as their click
		// listener; initView is empty and is not called.
		findViewById();
	}

	@Override
	protected void findViewById() {
		back_pensonal_data = (RelativeLayout) findViewById(R.id.back_pensonal_data);
		back_pensonal_data.setOnClickListener(this);
		rl_change_address = (RelativeLayout) findViewById(R.id.rl_change_address);
		rl_change_address.setOnClickListener(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_pensonal_data:
			finish();
			break;
		case R.id.rl_change_address:
			// The islogin flag is read from the private login preferences on each tap. A missing
			// flag counts as not logged in, so the login screen opens.
			SharedPreferences login_sp = getSharedPreferences("login", MODE_PRIVATE);
			Boolean islogin = login_sp.getBoolean("islogin", false);
			if (islogin) {
				Intent intent = new Intent();
				intent.setClass(ChangePensonalDataActivity.this, MyAddressActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ChangePensonalDataActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
