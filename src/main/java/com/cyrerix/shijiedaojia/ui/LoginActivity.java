/*
 * Logs a user in by phone number and SMS code, then signs them in to the Hyphenate chat client.
 * The code button posts a send-code request and runs a 60-step countdown. The OK button posts the
 * phone and code. Background threads report back through the handler hander by message code. The
 * handler parses the login reply and shows its message. On a status other than "0" it records the
 * login in preferences, creates and logs in the chat account, and moves on to
 * ShiJieDaoJiaActivity.
 */
package com.cyrerix.shijiedaojia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	EditText edit_phone, edit_code;
	RelativeLayout back_login;
	private Button btn_ok;
	private Button btn_code;

	URLS url;
	int i = 60;
	/**
	 * Keeps creat from creating the chat account twice in this activity instance. It is set only
	 * after createAccount returns without throwing.
	 */
	boolean isfirst = false;
	String phone;
	/**
	 * Status from the last parsed login reply. It is null until a reply parses, and "0" is the
	 * only value treated as failure.
	 */
	String status;
	/**
	 * Kept so that loginhx can wait for account creation. creat must run before loginhx, or this
	 * field is still null when loginhx joins it.
	 */
	Thread thread_creat;

	@SuppressLint("HandlerLeak")
	final Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 1 updates the countdown text, 111 restores the label and re-enables
			// the button, 2 carries the raw login reply, 3 carries the server message to show.
			switch (msg.what) {
			case 1:
				btn_code.setText(msg.obj.toString());
				break;
			case 111:
				btn_code.setText(msg.obj.toString());
				btn_code.setClickable(true);
				break;
			case 2:
				parsejson(msg.obj.toString());
				break;
			case 3:
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				// The toast appears for every parsed reply, but only a non-null status other than
				// "0" logs in. parsejson has already committed member_id before this message is
				// handled, because both run in order on the main thread.
				if (status != null) {
					if (!status.equals("0")) {
						// The chat account is named after the phone text in the field now, with a
						// fixed suffix appended.
						creat(edit_phone.getText().toString());
						SharedPreferences shared = getSharedPreferences("login", MODE_PRIVATE);
						Editor edit = shared.edit();
						edit.putBoolean("islogin", true);
						edit.commit();
						// Called after creat so that thread_creat is set for the join inside
						// loginhx.
						loginhx();
						Intent intent = new Intent(LoginActivity.this,
								ShiJieDaoJiaActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_denglu);
		if (!isNetworkConnected()) {
			Toast.makeText(LoginActivity.this, "当前无网络连接！", Toast.LENGTH_LONG)
					.show();
		}
		findViewById();
		initView();
	}

	// -----------------------环信
	private void creat(final String name) {
		thread_creat = new Thread() {
			public void run() {
				super.run();
				try {
					// createAccount blocks, so it runs on its own thread. If it throws, the
					// exception is only printed and isfirst stays false, and login still goes
					// ahead.
					if (!isfirst) {
						EMClient.getInstance().createAccount(
								name + "demoshop", "CHAT_PASSWORD_PLACEHOLDER");
						isfirst = true;
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			};
		};
		thread_creat.start();
	}

	private void loginhx() {
		new Thread() {
			public void run() {
				super.run();
				try {// 注册完成后再登录
					// Waits for the creation thread to end, so login is not tried before account
					// creation has finished.
					thread_creat.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				EMClient.getInstance().login(
						edit_phone.getText().toString() + "demoshop",
						"CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {// 回调
							@Override
							public void onSuccess() {
								Log.d(TAG, "login: onSuccess");
								// 第一次登录或者之前logout后再登录，加载所有本地群和回话
								EMClient.getInstance().groupManager()
										.loadAllGroups();
								EMClient.getInstance().chatManager()
										.loadAllConversations();
							}

							@Override
							public void onProgress(int progress, String status) {
								Log.d(TAG, "login: onProgress");
							}

							@Override
							public void onError(final int code,
									final String message) {
								Log.d(TAG, "login: onError: " + code);
								// The callback is not guaranteed to run on the main thread, so the
								// toast is posted there.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.Login_failed)
														+ message, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			};
		}.start();

	}

	@Override
	protected void findViewById() {
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_code = (Button) findViewById(R.id.btn_code);
		back_login = (RelativeLayout) findViewById(R.id.back_login);
		back_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	protected void initView() {
		btn_code.setOnClickListener(new OnClickListener() {// 验证码按钮

			@Override
			public void onClick(View v) {
				if (!isNetworkConnected()) {
					Toast.makeText(LoginActivity.this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					// Blank phone input does nothing: no request and no countdown.
					if (!edit_phone.getText().toString().trim().equals("")) {
						code();
						btn_code.setClickable(false);
						// Sends 61 updates, from 60 down to 0, about one second apart. At 0 a 111
						// follows right after the 1, so the button shows its label and is
						// clickable again about 60 seconds after the tap. The loop's i shadows the
						// field of the same name.
						new Thread() { // 创建线程
							public void run() {
								super.run();
								for (int i = 60; i >= 0; i--) {
									Message mes = new Message();
									mes.what = 1;
									mes.obj = i + "后重新发送";
									hander.sendMessage(mes);
									if (i == 0) {
										Message mes1 = new Message();
										mes1.what = 111;
										mes1.obj = "获取验证码";
										hander.sendMessage(mes1);
									}
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

								}

							};

						}.start();

					}
				}
			}

		});
		btn_ok.setOnClickListener(new OnClickListener() {// 确定按钮

			@Override
			public void onClick(View v) {
				if (!isNetworkConnected()) {
					Toast.makeText(LoginActivity.this, "当前无网络连接！",
							Toast.LENGTH_LONG).show();
				} else {
					denglu();
				}
			}

		});
	}

	private void code() {
		new Thread() {
			public void run() {
				super.run();
				Map<String, String> params = new HashMap<String, String>();
				// The phone is stored in the field, and the server reply is only logged, not
				// shown.
				phone = edit_phone.getText().toString().trim();
				if (phone != null) {
					params.put("mobile", phone);
					params.put("code_type", "user_register");
					String s = HttpUtils
							.submitPostData(
									"http://shop.example/shop/index.php?act=api&op=send_message_code",
									params, "utf-8");
					Log.e("code+++++++++++", s);
				}
			}
		}.start();

	}// 发送验证码

	private void denglu() {
		new Thread() {
			public void run() {
				super.run();
				Map<String, String> params = new HashMap<String, String>();
				String phone = edit_phone.getText().toString().trim();
				if (phone != null) {
					String code = edit_code.getText().toString().trim();
					if (code != null) {
						params.put("member_mobile", phone);
						params.put("code", code);
						// The POST blocks this thread. The reply string goes to the handler as
						// message 2, so parsing happens on the main thread.
						String s = HttpUtils
								.submitPostData(
										"http://shop.example/shop/index.php?act=api&op=login_by_mobile",
										params, "utf-8");
						Message mes = new Message();
						mes.what = 2;
						mes.obj = s;
						hander.sendMessage(mes);
					}
				}
			}
		}.start();

	}// 登录

	/**
	 * message and status are read, and message 3 is posted, before attach is touched. So the toast
	 * appears even when attach or member_id is missing, and the JSONException then keeps member_id
	 * from being saved. A reply without message or status throws before the post, so nothing is
	 * shown and status keeps its previous value.
	 */
	private void parsejson(String json) {

		try {
			JSONObject jsonobj = new JSONObject(json);
			String sg = jsonobj.getString("message");
			status = jsonobj.getString("status");
			Message mes = new Message();
			mes.what = 3;
			mes.obj = sg;
			hander.sendMessage(mes);

			JSONObject obj = jsonobj.getJSONObject("attach");
			String id = obj.getString("member_id");
			Log.e("LoginActivity++++++++++++++", id);
			// LiveDetialActivity reads this same "member_id" preference to request the address
			// list.
			SharedPreferences shared = getSharedPreferences("member_id",
					MODE_PRIVATE);
			Editor edit = shared.edit();
			edit.putString("member_id", id);
			edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
