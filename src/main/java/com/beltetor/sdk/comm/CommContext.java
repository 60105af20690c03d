package com.beltetor.sdk.comm;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One application's session with the services: its key, its Android context and the
 * authorization token that CreateContextWorker obtains. User access and the user's device come
 * with that authorization.
 */
public final class CommContext {
	private static final long WAIT_SECONDS = 60;

	private final String _CommContextId = UUID.randomUUID().toString();
	private final String _ApplicationKey;
	private final Context _AndroidContext;
	private volatile CountDownLatch _Authorized = new CountDownLatch(1);
	private volatile String _AuthToken;
	private volatile Exception _AuthFailure;

	public CommContext(String applicationKey, Context androidContext, ResultReceiver userInteractionSubmissionCallback) {
		_ApplicationKey = applicationKey;
		_AndroidContext = androidContext;
	}

	public String getCommContextId() {
		return _CommContextId;
	}

	public String getApplicationKey() {
		return _ApplicationKey;
	}

	public Context getAndroidContext() {
		return _AndroidContext;
	}

	public void clearAuthentication() {
		_AuthToken = null;
		_AuthFailure = null;
		_Authorized = new CountDownLatch(1);
	}

	/**
	 * Ends the authorization with a token, or with the failure that prevented one.
	 */
	void setAuthorization(String authToken, Exception failure) {
		_AuthToken = authToken;
		_AuthFailure = failure;
		_Authorized.countDown();
	}

	/**
	 * Waits until the authorization has ended and returns its token.
	 * 
	 * @throws IllegalStateException
	 *             if the authorization failed
	 */
	public String waitForAuthorization() throws InterruptedException, TimeoutException {
		if (!_Authorized.await(WAIT_SECONDS, TimeUnit.SECONDS))
			throw new TimeoutException(String.format("CommContext %1$s was not authorized in time", _CommContextId));
		if (_AuthToken == null)
			throw new IllegalStateException("Authorization failed", _AuthFailure);
		return _AuthToken;
	}

	public void waitForUserAccess() throws InterruptedException, TimeoutException {
		waitForAuthorization();
	}

	public void waitForUserDevice() throws InterruptedException, TimeoutException {
		waitForAuthorization();
	}
}
