// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: the callback of its calls.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
