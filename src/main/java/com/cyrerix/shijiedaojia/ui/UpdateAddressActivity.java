/*
 * Edits an existing delivery address, identified by the "id" extra, for the member id stored in
 * the "member_id" preferences. The region field opens CityListActivity, and its result fills the
 * region entries of the shared params map. On submit, postparam checks each field, adds the valid
 * ones to params and sets sucess. Only if every check passed does the screen close and upload post
 * params on a background thread. The server reply comes back through the handler and is shown by
 * parsemes as a toast.
 */
package com.cyrerix.shijiedaojia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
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

/**
 * UpdateAddressActivity(修改地址)
 * 
 */
public class UpdateAddressActivity extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout back_update_adress;
	TextView add_address_diqu;
	EditText edit_name, edit_phone,edit_address_diqu,edit_x_address;
	String name, phone_num,diqu,x_diqu;
	String address_id,member_id;
	Button btn_uploading_address;
	String result;
	URLS url;
	StringUtil sutil;
	/**
	 * Result of the last postparam run; true only when all four fields passed.
	 */
	boolean sucess =false;
	String zipcode;
	String idcard;
	/**
	 * Request body built up over the screen's life: region keys from the picker, fields from
	 * postparam, ids in upload; values from earlier attempts remain until overwritten.
	 */
	Map<String, String> params;
	
	
	/**
	 * Message what == 1 carries the raw server reply from upload back to this thread for parsemes.
	 */
	final Handler hander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				parsemes(json);

				break;
			
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_address);
		if (!isNetworkConnected()) {
			Toast.makeText(this, "当前无网络连接！", Toast.LENGTH_LONG).show();
		}
		// Id of the address being edited, sent as address_id in upload.
		address_id=getIntent().getStringExtra("id");
		params = new HashMap<String, String>();
		findViewById();
		initView();
		SharedPreferences sp=getSharedPreferences("member_id", MODE_PRIVATE);
		// Empty string when no member id has been saved.
		member_id = sp.getString("member_id", "");
		

	}

	@Override
	protected void findViewById() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		back_update_adress = (RelativeLayout) findViewById(R.id.back_update_adress);
		edit_address_diqu = (EditText) findViewById(R.id.edit_address_diqu);
		// TYPE_NULL keeps the keyboard from editing the region, so its text only comes from the
		// picker result.
		edit_address_diqu.setInputType(InputType.TYPE_NULL);
		edit_x_address = (EditText) findViewById(R.id.edit_x_address);
		btn_uploading_address = (Button) findViewById(R.id.btn_uploading_address);
		edit_address_diqu.setOnClickListener(this);
		btn_uploading_address.setOnClickListener(this);
		back_update_adress.setOnClickListener(this);
		
		
	}

	@Override
	protected void initView() {
		

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_address_diqu:
			Intent intent= new Intent();
			intent.setClass(this, CityListActivity.class);
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent,0);		
			break;			
		case R.id.btn_uploading_address:
			if (!isNetworkConnected()) {
				Toast.makeText(this, "当前无网络连接！", Toast.LENGTH_LONG).show();
			}else{
				postparam();
				if (sucess) {
					finish();
					// finish runs before upload, but the thread keeps going and its reply is still
					// delivered to the handler for the toast.
					upload();	
				}
			}
			break;
		case R.id.back_update_adress:
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker closes without a result, which leaves the field and params
		// unchanged.
		if (requestCode == 0 && data != null) {
			edit_address_diqu.setText(data.getStringExtra("ProviceName")+" "
			+data.getStringExtra("CityName")+" "+data.getStringExtra("DistrictName")+" ");
			zipcode=data.getStringExtra("ZipCode");
			params.put("province_name", data.getStringExtra("ProviceName"));
			params.put("city_name", data.getStringExtra("CityName"));
			params.put("area_name", data.getStringExtra("DistrictName"));
			// area_info joins the three names with tabs, while the visible text uses spaces.
			params.put("area_info", data.getStringExtra("ProviceName")+"\t"+data.getStringExtra("CityName")+"\t"+data.getStringExtra("DistrictName"));
			params.put("zip_code", zipcode);
		}
	}	
	private void postparam() {
		// any failing field below clears the flag
		sucess = true;
		// Each failing field sets an error on its own view, and all four are checked even after
		// one fails, so every error shows at once.
		if (edit_name.getText() == null
				|| edit_name.getText().toString().trim().equals("")) {
			edit_name.setError("姓名不能为空！");
			sucess = false;
		} else {
			name = edit_name.getText().toString();
			params.put("true_name", name);
		}
		if (edit_phone.getText() == null|| !StringUtil.isPhoneNumber(edit_phone.getText().toString())) {
			// Splits the failure message: non-blank text that isPhoneNumber rejects is a format
			// error, while blank text is reported as missing.
			if (!edit_phone.getText().toString().trim().equals("")) {
				edit_phone.setError("手机号码格式不正确！");
				sucess = false;
			}else {
				edit_phone.setError("手机号码不能为空！");
				sucess = false;
			}
			
		} else {
			phone_num = edit_phone.getText().toString();
			params.put("mob_phone", phone_num);
		}
		if (edit_address_diqu.getText() == null
				|| edit_address_diqu.getText().toString().trim().equals("")) {
			edit_address_diqu.setError("地区不能为空！");
			sucess = false;
		} else {
			
			// Only checked for presence; the region values sent come from the picker via
			// onActivityResult, not from this text.
			diqu = edit_address_diqu.getText().toString();
		}
		if (edit_x_address.getText() == null
				|| edit_x_address.getText().toString().trim().equals("")) {
			edit_x_address.setError("请填写详细地址！");
			sucess = false;
		} else {
			x_diqu = edit_x_address.getText().toString();
			params.put("address", x_diqu);
		}		
	}

	private void upload() {
		new Thread() {
			public void run() {
				super.run();
				params.put("member_id", member_id);	
				// tel_phone is always a single space.
				params.put("tel_phone", " ");	
				params.put("address_id", address_id);
				result = HttpUtils
				.submitPostData(
						"http://www.shop.example/shop/index.php?act=api&op=update_user_address",
						params, "utf-8");
				Log.e("result+++++++++++++++++++++++++++++", result);
				Message mes = new Message();
				mes.what = 1;
				mes.obj = result;
				hander.sendMessage(mes);
			};
		}.start();
	}
	
	/**
	 * Expects a JSON object with a "message" string and toasts it; any parse failure, including a
	 * null reply, falls back to the network error toast.
	 */
	private void parsemes(String data) {		
			String ms="";
			try {
				JSONObject jb= new JSONObject(data);
				ms=jb.getString("message");
				Toast.makeText(this, ms, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
		}
		
	}
}
