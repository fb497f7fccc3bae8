/*
 * Stand-in for the QQ sign-in SDK: the answer of a sign-in or an API call.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
