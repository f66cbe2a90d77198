/*
 * Base for the app's fragment-capable screens: each subclass must supply findViewById and
 * initView, which Certification calls in that order from onCreate, and can ask whether a network
 * is up before a request.
 */
package com.cyrerix.shijiedaojia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

	protected final String TAG = getClass().getSimpleName();

	protected abstract void findViewById();

	protected abstract void initView();

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnectedOrConnecting();
	}
}
