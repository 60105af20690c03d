package com.beltetor.sdk.comm;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * One service request, run by CommManager: waits for the context's authorization, POSTs the body
 * and tells the callback how it ended. A refused token (401) reauthorizes the context and tries
 * once more.
 */
public class ServiceRequestRunnable implements Runnable {
	private final String _RequestId = UUID.randomUUID().toString();
	private final CommContext _CommContext;
	private final String _Path;
	private final JSONObject _Body;
	private final CallbackInterface _Callback;
	private final CountDownLatch _Done = new CountDownLatch(1);
	private volatile Thread _Thread;
	private volatile boolean _Cancelled;

	public ServiceRequestRunnable(CommContext commContext, String path, JSONObject body, CallbackInterface callback) {
		_CommContext = commContext;
		_Path = path;
		_Body = body;
		_Callback = callback;
	}

	public String getRequestId() {
		return _RequestId;
	}

	@Override
	public void run() {
		_Thread = Thread.currentThread();
		try {
			for (int attempt = 0;; attempt++) {
				RequestResult result = RequestResult.post(_Path, _CommContext.waitForAuthorization(), _Body);
				if (_Cancelled)
					return;
				if (result.getResponseCode() == 401 && attempt == 0) {
					Exception refused = new IllegalStateException("Authorization token refused");
					_Callback.serviceRequestRetry(refused, _RequestId, _CommContext, attempt + 1);
					CommManager.reauthorizeContext(_CommContext);
				} else if (result.getResponseCode() == 200) {
					_Callback.serviceRequestSucceeded(result, _RequestId, _CommContext);
					return;
				} else {
					_Callback.serviceRequestFailed(new IllegalStateException(String.format("Service answered %1$d", result.getResponseCode())), _RequestId, _CommContext);
					return;
				}
			}
		} catch (Exception e) {
			if (!_Cancelled)
				_Callback.serviceRequestFailed(e, _RequestId, _CommContext);
		} finally {
			_Done.countDown();
			try {
				CommManager.endRequest(_RequestId);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Stops the callback from hearing of the request and waits until its thread has left it.
	 */
	public void cancelRequest() throws InterruptedException {
		_Cancelled = true;
		Thread thread = _Thread;
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
			_Done.await();
		}
	}
}
