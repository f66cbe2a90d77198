package com.cyrerix.shijiedaojia.category;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.cyrerix.shijiedaojia.ShopTest;

/** What the category screens' tests share: reading a list's items, pulling up for more. */
abstract class Screens extends ShopTest {

	/** The texts of every item the adapter shows, in order. */
	static String items(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Scrolls the pull view's content to its end and drags upwards, as a user asks for more. */
	static void pullUp(ViewGroup pullView) {
		((ScrollView) pullView.getChildAt(1)).scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		float y = 300;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
			y = 100;
		}
	}
}
