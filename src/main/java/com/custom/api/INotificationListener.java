/*
 * Reports an outcome: success, with or without a code, or failure.
 */
package com.custom.api;

public interface INotificationListener {

	void onSuccess(int code);

	void onSuccess();

	void onFailure();
}
