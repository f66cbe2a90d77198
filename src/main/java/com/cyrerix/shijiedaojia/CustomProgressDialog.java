/*
 * Shows a centered, cancelable loading dialog with an animated image and a message, held in one
 * static instance shared by every object of this class. startProgressDialog builds that instance
 * on first use, sizes it to the activity's display width, sets the default message and shows it.
 * stopProgressDialog dismisses it and clears the static field, so the next start builds a fresh
 * one. setMessage and onWindowFocusChanged always act on the shared instance, not on the object
 * they are called on.
 */
package com.cyrerix.shijiedaojia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.com.R;

public class CustomProgressDialog extends Dialog {

	/**
	 * Shared across all instances; createDialog overwrites it and stopProgressDialog resets it to
	 * null.
	 */
	private static CustomProgressDialog customProgressDialog = null;
	private Context context;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}

	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.centre_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * Runs on every focus change, gained or lost, and starts the frame animation held as
	 * img_loading's background; it does nothing once the shared dialog has been cleared.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

		ImageView img_loading = (ImageView) customProgressDialog
				.findViewById(R.id.img_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) img_loading
				.getBackground();
		animationDrawable.start();
	}

	public CustomProgressDialog setTitile(String stringTitle) {
		return customProgressDialog;
	}

	public CustomProgressDialog setMessage(String stringMessage) {
		TextView text_loading = (TextView) customProgressDialog
				.findViewById(R.id.text_loading);

		// A missing text_loading view leaves the text unchanged instead of failing.
		if (text_loading != null) {
			text_loading.setText(stringMessage);
		}
		return customProgressDialog;
	}

	public void startProgressDialog(Activity activity) {
		if (customProgressDialog == null) {
			customProgressDialog = CustomProgressDialog.createDialog(context);
			WindowManager manager = activity.getWindowManager();
			Display display = manager.getDefaultDisplay();
			WindowManager.LayoutParams ll = customProgressDialog.getWindow()
					.getAttributes();
			// Full width of the calling activity's display; the height keeps the style's value.
			ll.width = display.getWidth();
			customProgressDialog.getWindow().setAttributes(ll);
			customProgressDialog.setMessage("正在加载");
			customProgressDialog.setCancelable(true);
		}

		customProgressDialog.show();
	}

	public void stopProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			// Without this reset the next startProgressDialog would reshow the dismissed dialog
			// instead of building a new one.
			customProgressDialog = null;
		}

	}
}
