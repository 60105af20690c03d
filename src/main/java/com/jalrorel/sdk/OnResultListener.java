/*
 * Callback that receives a single untyped result object.
 */
package com.jalrorel.sdk;

public interface OnResultListener {
	void onResult(Object result);
}
