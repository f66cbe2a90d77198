/*
 * Builds one Volley request queue and initializes the shared ImageLoader with default settings
 * when the process starts, so the adapters' ImageLoader.getInstance() calls find a configured
 * loader.
 */
package com.cyrerix.shijiedaojia;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

	private static RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static RequestQueue getHttpQueue() {
		return queue;
	}
}
