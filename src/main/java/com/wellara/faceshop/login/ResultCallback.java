/*
 * Two-way callback used by the presenter's repository and profile calls: onSuccess carries typed
 * data, onError a message.
 */
package com.wellara.faceshop.login;

public interface ResultCallback<T> {
	void onSuccess(T data);

	void onError(String error);
}
