/*
 * Holds one profile request's arguments so that ProfileLoader.processRequest runs on whichever
 * thread executes this Runnable, with the result going to the callback.
 */
package com.jalrorel.sdk;

final class ProfileRequestTask implements Runnable {
	private int action;
	private String name;
	private String value;
	private OnResultListener callback;
	
	ProfileRequestTask(int action, String name, String value, OnResultListener callback) {
		this.action = action;
		this.name = name;
		this.value = value;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		ProfileLoader.processRequest(action, name, value, callback);
	}
}
