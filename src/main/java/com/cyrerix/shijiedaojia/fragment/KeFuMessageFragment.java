/*
 * Shows the shared empty-message layout, fragment_no_message, and holds no state of its own; three
 * other message fragments inflate the same layout.
 */
package com.cyrerix.shijiedaojia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrerix.com.R;

public class KeFuMessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_no_message, container, false);
	}
}
