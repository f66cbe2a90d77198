/*
 * Collects a new delivery address and posts it to the shop server. The region field cannot be
 * typed into. Tapping it opens CityListActivity, and onActivityResult writes the returned
 * province, city, district and zip code into the shared params map. On the upload button,
 * postparam checks name, phone, region and detailed address, sets an error hint on each failing
 * field and adds the valid text fields to params. Only when every check passes does the activity
 * finish and upload run on a background thread. That thread adds member_id and posts params, and
 * its reply reaches the handler, which toasts the server's message.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.BaseActivity;
import com.cyrerix.shijiedaojia.URLS;
import com.cyrerix.shijiedaojia.utils.HttpUtils;
import com.cyrerix.shijiedaojia.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAdressActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout back_address;

	/**
	 * Hold the last validated input. diqu is stored only here; the region reaches params solely
	 * from the picker result.
	 */
	String phone_num, diqu, x_diqu, name, idcard, member_id;
	Button btn_uploading_address;
	EditText edit_phone, edit_address_diqu, edit_x_address, edit_name;
	StringUtil sutil;
	String zipcode, result;
	TextView add_address_diqu;
	URLS url;
	/**
	 * Outcome of the last postparam run: set true at its start, and any failing field sets it
	 * false.
	 */
	boolean sucess = false;
	/**
	 * One map shared by the picker result, the validation and the upload. Entries persist across
	 * attempts, so a later put replaces an earlier value for the same key.
	 */
	Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// An empty string is used if no member_id was ever saved, and upload sends it as it is.
		SharedPreferences login_sp = getSharedPreferences("member_id", MODE_PRIVATE);
		member_id = login_sp.getString("member_id", "");
		params = new HashMap<String, String>();
		findViewById();
		initView();
	}

	/**
	 * Bound to the thread that builds the activity, so the network thread hands its reply back
	 * here. Message what 1 carries the raw response for parsemes; other codes are ignored.
	 */
	final Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json;
			switch (msg.what) {
			case 1:
				json = msg.obj.toString();
				parsemes(json);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void findViewById() {
		back_address = (RelativeLayout) findViewById(R.id.back_address);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_address_diqu = (EditText) findViewById(R.id.edit_address_diqu);
		// TYPE_NULL keeps the keyboard away, so the region can only be filled through the city
		// picker opened in onClick.
		edit_address_diqu.setInputType(InputType.TYPE_NULL);
		edit_x_address = (EditText) findViewById(R.id.edit_x_address);
		btn_uploading_address = (Button) findViewById(R.id.btn_uploading_address);
		edit_address_diqu.setOnClickListener(this);
		btn_uploading_address.setOnClickListener(this);
		back_address.setOnClickListener(this);

	}

	@Override
	protected void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_address:
			finish();
			break;
		case R.id.edit_address_diqu:
			Intent intent = new Intent();
			intent.setClass(AddAdressActivity.this, CityListActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_uploading_address:
			// postparam must run first, because it recomputes sucess from the current field
			// contents.
			postparam();
			if (sucess) {
				finish();
				upload();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && data != null) {
			// Request code 0 is the city picker. A null Intent leaves both the field and params
			// unchanged.
			edit_address_diqu.setText(data.getStringExtra("ProviceName") + " " + data.getStringExtra("CityName") + " " + data.getStringExtra("DistrictName")
					+ " ");
			zipcode = data.getStringExtra("ZipCode");
			params.put("province_name", data.getStringExtra("ProviceName"));
			params.put("city_name", data.getStringExtra("CityName"));
			params.put("area_name", data.getStringExtra("DistrictName"));
			// area_info joins the three names with tabs, while the visible text separates them
			// with spaces.
			params.put("area_info", data.getStringExtra("ProviceName") + "\t" + data.getStringExtra("CityName") + "\t" + data.getStringExtra("DistrictName"));
			params.put("zip_code", zipcode);

		}
	}
	private void postparam() {
		sucess = true;
		// trim is used only to test for blank text; the stored name keeps any surrounding spaces.
		if (edit_name.getText() != null && !edit_name.getText().toString().trim().equals("")) {
			name = edit_name.getText().toString();
			params.put("true_name", name);
		} else {
			sucess = false;
			edit_name.setError("姓名不能为空");
		}
		// Three outcomes: a number passing StringUtil.isPhoneNumber is stored; non-blank text that
		// fails gets a format error; blank text gets an empty-field error.
		if (edit_phone.getText() != null && StringUtil.isPhoneNumber(edit_phone.getText().toString())) {
			phone_num = edit_phone.getText().toString();
			params.put("mob_phone", phone_num);
		} else if (!edit_phone.getText().toString().trim().equals("")) {
			edit_phone.setError("手机号码格式不正确");
			sucess = false;
		} else {
			edit_phone.setError("手机号码不能为空");
			sucess = false;
		}
		if (edit_address_diqu.getText() != null && !edit_address_diqu.getText().toString().trim().equals("")) {
			diqu = edit_address_diqu.getText().toString();
		} else {
			edit_address_diqu.setError("地区不能为空");
			sucess = false;
		}

		if (edit_x_address.getText() != null && !edit_x_address.getText().toString().trim().equals("")) {
			x_diqu = edit_x_address.getText().toString();
			params.put("address", x_diqu);
		} else {
			edit_x_address.setError("请填写详细地址");
			sucess = false;
		}
	}

	/**
	 * Expects a JSON object with a string message key. Any parse failure or missing key shows the
	 * generic net_error text instead.
	 */
	private void parsemes(String json) {

		try {
			JSONObject jsonobj = new JSONObject(json);
			String ms = jsonobj.getString("message");
			Toast.makeText(AddAdressActivity.this, ms, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(AddAdressActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

		}

	}

	private void upload() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// member_id and a single-space tel_phone are added just before sending, from the
				// background thread.
				params.put("member_id", member_id);
				params.put("tel_phone", " ");
				// A blocking POST of params encoded as UTF-8. The reply is kept in result and then
				// sent to the handler as message what 1.
				result = HttpUtils.submitPostData("http://www.shop-home.example/shop/index.php?act=api&op=add_user_address", params, "utf-8");
				Message mes = new Message();
				mes.what = 1;
				mes.obj = result;
				hander.sendMessage(mes);
			}
		}.start();

	}
}
