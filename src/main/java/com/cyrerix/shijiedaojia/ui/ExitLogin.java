/*
 * Logout confirmation screen. Confirm clears the "islogin" flag and the stored member_id from
 * their preference files, starts a Hyphenate logout and closes the screen; cancel just closes it.
 * The logout result is only logged.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;

// 注销
public class ExitLogin extends BaseActivity {

	TextView textview_exit_login, tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		textview_exit_login = (TextView) findViewById(R.id.textview_exit_login);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
	}

	@Override
	protected void initView() {
		textview_exit_login.setOnClickListener(new OnClickListener() {// 确定退出

			@Override
			public void onClick(View v) {
				SharedPreferences shared = getSharedPreferences("login", MODE_PRIVATE);
				Editor edit = shared.edit();
				// Removes only the islogin key; other keys in the "login" file stay.
				edit.remove("islogin");
				// commit writes synchronously, so the flag is gone before the member id is
				// cleared.
				edit.commit();
				SharedPreferences sp = getSharedPreferences("member_id", MODE_PRIVATE);
				Editor edit2 = sp.edit();
				edit2.remove("member_id");
				edit2.commit();
				// Logout runs asynchronously and its outcome is only written to the debug log.
				EMClient.getInstance().logout(true, new EMCallBack() {// 退出环信

					@Override
					public void onSuccess() {
						Log.d(TAG, "logout: onSuccess");
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						Log.d(TAG, "logout: onError: " + code);
					}
				});
				// Closes immediately, without waiting for the logout callback.
				finish();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {// 取消

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
