/*
 * Result callback for both request tasks, each call tagged with the task's request code.
 */
package com.wellara.faceshop.login.weixin.callback;

public interface OnRequestJsonListener {
	void onStart(int requestCode);
	void onSuccess(Object o, int requestCode);
	void onFailure(int requestCode);
}
