/*
 * Real-name verification screen: it reads the stored member id, checks that the name and ID-card
 * fields are not blank, then posts both with the member id from a background thread. The server's
 * reply string reaches the main thread through a Handler, which shows the reply's "message" field
 * as a toast, or a network-error toast if the reply is not JSON.
 */
package com.cyrerix.shijiedaojia.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 实名认证
public class Certification extends BaseActivity {

	EditText edit_name, edit_code;
	Button btn_ok;
	String member_id;

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, the
	 * main thread, so its toasts run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	final Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject obj = new JSONObject(msg.obj.toString());
				Toast.makeText(Certification.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(Certification.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		SharedPreferences sp = getSharedPreferences("member_id", MODE_PRIVATE);
		member_id = sp.getString("member_id", "");
		// findViewById must run before initView, since initView attaches the listener to btn_ok.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initView() {
		btn_ok.setOnClickListener(new OnClickListener() {// 提交

			@Override
			public void onClick(View v) {
				final String name = edit_name.getText().toString().trim();
				final String card = edit_code.getText().toString().trim();
				if (name.length() == 0) {
					edit_name.setError("请输入真实姓名");
					return;
				}
				if (card.length() == 0) {
					edit_code.setError("请输入身份证号码");
					return;
				}
				// The HTTP call runs off the main thread because Android forbids network access
				// there; name and card are final so the thread can read them.
				new Thread() {
					public void run() {
						super.run();
						Map<String, String> params = new HashMap<String, String>();
						params.put("member_id", member_id);
						params.put("member_truename", name);
						params.put("member_idcard", card);
						String s = HttpUtils.submitPostData(
								"http://shop.example/shop/index.php?act=api&op=update_member_info",
								params, "utf-8");
						Message mes = new Message();
						mes.obj = s;
						hander.sendMessage(mes);
					}
				}.start();
			}
		});
	}

}
