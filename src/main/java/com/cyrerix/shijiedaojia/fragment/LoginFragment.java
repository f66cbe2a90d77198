/*
 * Inflates the not-logged-in layout and opens LoginActivity when its login button is tapped,
 * keeping the inflated view in a field.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrerix.com.R;
import com.cyrerix.shijiedaojia.ui.LoginActivity;

// 未登录时的购物车
public class LoginFragment extends Fragment {

	View view;
	private Button btn_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.activity_no_login, container, false);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

}
