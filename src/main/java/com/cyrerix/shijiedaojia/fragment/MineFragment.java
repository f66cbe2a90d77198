/*
 * Builds the personal page: rows that open the profile, order, address, customer-chat and
 * certification screens, plus a label that switches between logout and login. Login state comes
 * from the boolean islogin in the login SharedPreferences. It is read when the views are wired and
 * again inside most click branches; when it is false, those branches open LoginActivity instead.
 * onClick dispatches on the clicked view's id.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ui.AllOrderActivity;
import com.cyrerix.shijiedaojia.ui.Certification;
import com.cyrerix.shijiedaojia.ui.ChangePensonalDataActivity;
import com.cyrerix.shijiedaojia.ui.ChatActivity;
import com.cyrerix.shijiedaojia.ui.ExitLogin;
import com.cyrerix.shijiedaojia.ui.LoginActivity;
import com.cyrerix.shijiedaojia.ui.MyAddressActivity;

// 我的Fragment
public class MineFragment extends Fragment implements View.OnClickListener{

	View view;
	private TextView mine_data_text;
	RelativeLayout rela_kefu, rela_myadress;
	RelativeLayout rela_mine, rela_renzheng;
	private TextView textview_cancle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		initview();
		return view;
	}
	@Override
	//重写Fragment的OnStart方法
	public void onStart() {
		// initview runs again here so the label and its handler reflect a login or logout done in
		// another screen before returning.
		super.onStart();
		initview();
	}
	private void initview() {

		mine_data_text = (TextView) view.findViewById(R.id.mine_data_text);
		rela_mine = (RelativeLayout) view.findViewById(R.id.rela_mine);
		rela_renzheng = (RelativeLayout) view.findViewById(R.id.rela_renzheng);
		rela_kefu = (RelativeLayout) view.findViewById(R.id.rela_kefu);
		textview_cancle = (TextView) view.findViewById(R.id.textview_cancle);
		rela_myadress = (RelativeLayout) view.findViewById(R.id.rela_myadress);
		rela_myadress.setOnClickListener(this);
		rela_renzheng.setOnClickListener(this);
		// A missing key defaults to false, so having no stored login state counts as logged out.
		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		Boolean islogin = sp.getBoolean("islogin", false);
		// Each branch installs its own click handler on the same label, replacing the one set by
		// the previous call.
		if (islogin) {
			textview_cancle.setText("注销");
			textview_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),ExitLogin.class);
					getActivity().startActivity(intent);
				}
			});
		}else{
			textview_cancle.setText("未登录");
			textview_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					getActivity().startActivity(intent);
				}
			});
		}
		// These listeners are set on every initview call; setting them again replaces rather than
		// adds.
		mine_data_text.setOnClickListener(this);
		rela_mine.setOnClickListener(this);
		rela_kefu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the profile editor without checking login.
		case R.id.mine_data_text:
			Intent intent = new Intent(getActivity(),
					ChangePensonalDataActivity.class);
			startActivity(intent);
			break;
		case R.id.rela_mine:
			// Login state is re-read at click time rather than cached, so it matches what the
			// preferences hold now.
			SharedPreferences sp11 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			Boolean i = sp11.getBoolean("islogin", false);
			if (i) {
				Intent intent2 = new Intent(getActivity(),
						AllOrderActivity.class);
				startActivity(intent2);
			}else{
				Intent intent2 = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.rela_myadress:
			SharedPreferences sp22 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			Boolean i2 = sp22.getBoolean("islogin", false);
			if (i2) {
				//表示已经登陆了
				startActivity(new Intent(getActivity(), MyAddressActivity.class));
			}else{
				Intent intent2 = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.rela_kefu://联系客服
			SharedPreferences sp223 = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			Boolean i23 = sp223.getBoolean("islogin", false);
			if (i23) {
				// When logged in, opens the chat screen with a fixed userId extra.
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", "13800000000"));
			}else{
				Intent intent2 = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent2);
			}
			
			break;
		case R.id.rela_renzheng:
			// Certification opens regardless of login state.
			Intent intent3 = new Intent(getActivity(),
					Certification.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
	
}
