/*
 * Keeps a process-wide registry of comm contexts and running service requests in static concurrent
 * collections shared by all threads. createContext registers a context by its ID, saves that ID
 * with the application key, starts authorization on a new thread and can start a background usage
 * report. reauthorizeContext lets one thread per context redo authorization while other callers
 * for the same context poll until it ends. startRequest and endRequest form a pair: a request is
 * registered by ID and run on a cached thread pool, and ending it unregisters and cancels it.
 */
package com.beltetor.sdk.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ResultReceiver;
import android.util.Log;

import com.beltetor.sdk.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

public final class CommManager {
	/**
	 * Contexts keyed by their comm context ID; entries are added by createContext and never
	 * removed in this class.
	 */
	private static ConcurrentHashMap<String, CommContext> _IdentifierToCommContextMap = new ConcurrentHashMap<String, CommContext>();
	/**
	 * IDs of contexts whose reauthorization is in progress; waiting threads poll for the presence
	 * of an ID here.
	 */
	private static ConcurrentLinkedQueue<String> _ReauthorizingCommContextIDs = new ConcurrentLinkedQueue<String>();
	/**
	 * Requests currently registered, keyed by request ID; an ID can be registered at most once at
	 * a time.
	 */
	private static ConcurrentHashMap<String, ServiceRequestRunnable> _RequestIdToRequest = new ConcurrentHashMap<String, ServiceRequestRunnable>();
	/**
	 * Guards the check-and-put and check-and-remove pairs on the request map, so two threads
	 * cannot both pass the same check.
	 */
	private static Object _RequestIdToRequestLock = new Object();

	/**
	 * A cached pool gives each request a thread, reusing idle ones, with no upper bound on thread
	 * count.
	 */
	private static final Executor _Executor = Executors.newCachedThreadPool();

	/**
	 * Creates, registers and returns a new comm context, and starts its
	 * authorization in the background.
	 * 
	 * @param applicationKey
	 *            The application key identifying the application that issued
	 *            the request
	 * @param androidContext
	 *            The Android context to use
	 * @param userInteractionSubmissionCallback
	 *            The receiver handed to the new context
	 * @param sendOpenEvent
	 *            Whether to report a "used" application event
	 * @return The new context
	 * @throws InterruptedException
	 */
	public static CommContext createContext(final String applicationKey, final Context androidContext,
			final ResultReceiver userInteractionSubmissionCallback, boolean sendOpenEvent) throws InterruptedException {
		final CommContext newContext = new CommContext(applicationKey, androidContext, userInteractionSubmissionCallback);
		// Registered before authorization starts, so retrieveContext finds the context while its
		// worker is still running.
		CommManager._IdentifierToCommContextMap.put(newContext.getCommContextId(), newContext);

		// Frame 3 of the current stack trace is logged as the calling class and method.
		Log.d("GetJar SDK", String.format("Created a NEW CommContext from %1$s.%2$s() [PID:%3$d] [TID:%4$d] [AppKey:%5$s] [CommContext.Id:%6$s]", Thread.currentThread()
				.getStackTrace()[3].getClassName(), Thread.currentThread().getStackTrace()[3].getMethodName(), Integer.valueOf(android.os.Process.myPid()), Long.valueOf(Thread
				.currentThread().getId()), applicationKey, newContext.getCommContextId()));

		// Stores the new context ID alongside the application key through the utility class.
		Utility.saveAppIdToken(androidContext, newContext.getCommContextId(), applicationKey);

		(new Thread(new CreateContextWorker(newContext), String.format("CreateContextWorker thread [Context Id: %1$s]", newContext.getCommContextId()))).start();

		// The usage report runs on its own thread, so createContext returns without waiting for it
		// or for authorization.
		if (sendOpenEvent)
			(new Thread(new sendUsedEventThread(newContext))).start();

		return newContext;
	}

	/**
	 * Retrieves the CommContext with the matching contextId
	 * 
	 * @param contextId
	 *            The context Id to retrieve
	 * @return The CommContext, or null
	 */
	public static CommContext retrieveContext(final String contextId) {
		return CommManager._IdentifierToCommContextMap.get(contextId);
	}

	/**
	 * Reauthorizes a context. Any calls made with the context in the
	 * meantime will block on this call.
	 * 
	 * @param contextId
	 *            The Id of the CommContext to reauthorize
	 */
	protected static void reauthorizeContext(final String contextId) throws InterruptedException, TimeoutException {
		// A context ID not in the registry yields null here, and the overload then throws
		// NullPointerException on getCommContextId.
		CommManager.reauthorizeContext(CommManager.retrieveContext(contextId));
	}

	/**
	 * Reauthorizes a context. Any calls made with the context in the meantime
	 * will block on this call.
	 * 
	 * @param context
	 *            The CommContext to reauthorize
	 */
	public static void reauthorizeContext(final CommContext context) throws InterruptedException, TimeoutException {
		// Decides whether this thread performs the reauthorization or only waits for another
		// thread that is doing it.
		boolean bWaitForReauth = true;
		final String contextId = context.getCommContextId();
		final String threadIdentifier = String.format("[CommContext.Id:%1$s Thread.Id:%2$d Thread.Name:%3$s]", context.getCommContextId(), Long.valueOf(Thread.currentThread().getId()),
				Thread.currentThread().getName());
		// The unlocked check comes first; because add happens only inside the lock, the locked
		// recheck stops two threads that both miss here from both starting reauthorization.
		if (CommManager._ReauthorizingCommContextIDs.contains(contextId)) {
			bWaitForReauth = true;
		} else {
			synchronized (context) {
				if (CommManager._ReauthorizingCommContextIDs.contains(contextId)) {
					bWaitForReauth = true;
				} else {
					bWaitForReauth = false;
					CommManager._ReauthorizingCommContextIDs.add(contextId);
				}
			}
		}

		if (bWaitForReauth) {
			Log.e("GetJar SDK", String.format("Waiting on authorization %1$s", threadIdentifier));
			// Polls every 200 ms until the owning thread removes the ID in its finally block; it
			// returns once the ID is gone, whatever the outcome of the reauthorization.
			while (CommManager._ReauthorizingCommContextIDs.contains(contextId)) {
				Thread.sleep(200);
			}
			Log.e("GetJar SDK", String.format("Done waiting on authorization %1$s", threadIdentifier));
		} else {
			try {
				Log.e("GetJar SDK", String.format("REAUTHORIZING %1$s", threadIdentifier));

				// Clear any authentication and re-build it.
				context.clearAuthentication();
				(new Thread(new CreateContextWorker(context), String.format("CreateContextWorker thread, re-auth [Context Id: %1$s]", context.getCommContextId()))).start();

				// Blocks until the worker started above completes authorization, then waits for
				// user access and device state, so the ID stays queued until all three are ready.
				context.waitForAuthorization();

				// Wait on other thread state pieces
				context.waitForUserAccess();

				// Also wait on user device
				context.waitForUserDevice();
			} finally {
				// Runs even if a wait throws InterruptedException or TimeoutException, so waiting
				// threads stop polling in either case.
				Log.e("GetJar SDK", String.format("REAUTHORIZATION FINISHED %1$s", threadIdentifier));
				synchronized (context) {
					CommManager._ReauthorizingCommContextIDs.remove(contextId);
				}
			}
		}
	}

	protected static void startRequest(ServiceRequestRunnable requestRunnable) {
		// The unlocked check rejects a duplicate ID without taking the lock; the locked recheck
		// below makes the final decision.
		if (CommManager._RequestIdToRequest.containsKey(requestRunnable.getRequestId())) // Fast
																							// check
		{
			throw new IllegalStateException(String.format("Request '%1$s' is already running", requestRunnable.getRequestId()));
		} else {
			synchronized (CommManager._RequestIdToRequestLock) {
				if (CommManager._RequestIdToRequest.containsKey(requestRunnable.getRequestId())) {
					throw new IllegalStateException(String.format("Request '%1$s' is already running", requestRunnable.getRequestId()));
				} else {
					CommManager._RequestIdToRequest.put(requestRunnable.getRequestId(), requestRunnable);
				}
			}

			// Runs outside the lock; the request is already in the map, so endRequest can find and
			// cancel it as soon as it starts.
			CommManager._Executor.execute(requestRunnable);
		}
	}

	public static void endRequest(String requestID) throws InterruptedException {
		// An unknown or already ended ID returns without doing anything, so a second call for the
		// same ID does nothing.
		if (CommManager._RequestIdToRequest.containsKey(requestID)) // Fast:
																				// don't
																				// have
																				// to
																				// do
																				// lock
																				// all
																				// the
																				// time.
		{
			ServiceRequestRunnable request = null;
			synchronized (CommManager._RequestIdToRequestLock) {
				if (CommManager._RequestIdToRequest.containsKey(requestID)) {
					request = CommManager._RequestIdToRequest.get(requestID);
					// Removal happens under the lock before cancel, so only one caller obtains the
					// request and cancels it.
					CommManager._RequestIdToRequest.remove(requestID);
				} else {
					request = null;
				}
			}

			if (request != null) {
				request.cancelRequest();
			}
		}
	}

	/**
	 * Same as endRequest: unregisters the request and cancels it.
	 */
	public static void cancelRequest(String requestID) throws InterruptedException {
		endRequest(requestID);
	}

	private static void sendUsedEvent(CommContext commContext) {
		try {
			// The callback only logs: success prints the response JSON indented by 4 spaces plus
			// the headers, failure prints the exception, and retries are ignored.
			CallbackInterface callback = new CallbackInterface() {
				@Override
				public void serviceRequestSucceeded(RequestResult result, String requestId, CommContext commContext) {
					try {
						Log.d("GetJar SDK", String.format("Request %1$s on CommContext %2$s resulted in a call to serviceRequestSucceeded()", requestId, (commContext == null) ? ""
								: commContext.getCommContextId()));

						if (result != null) {
							Log.d("GetJar SDK", result.getResponseJson().toString(4));
							Log.d("GetJar SDK", result.getHeaders().toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void serviceRequestFailed(Exception exception, String requestId, CommContext commContext) {
					try {
						Log.d("GetJar SDK", String.format("Request %1$s on CommContext %2$s resulted in a call to serviceRequestFailed(). %3$s", requestId, (commContext == null) ? ""
								: commContext.getCommContextId(), (exception == null) ? "" : exception.getMessage()));

						if (exception != null) {
							exception.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void serviceRequestRetry(Exception exception, String requestId, CommContext commContext, int retryCount) {
				}
			};

			// Builds a single USED event stamped with the current time and carrying platform and
			// package metadata.
			List<AppUsageData> list = new ArrayList<AppUsageData>();
			AppUsageData usageData = new AppUsageData();
			usageData.setEventTimestamp(System.currentTimeMillis());
			usageData.setType(AppUsageData.UsageType.USED);
			usageData.getAppMetadata().put("device.platform", "android");
			usageData.getAppMetadata().put("device.platform_version", Build.VERSION.RELEASE);
			Context androidContext = commContext.getAndroidContext();
			String packageName = androidContext.getPackageName();
			usageData.getAppMetadata().put("android.package.name", packageName);
			// Throws if the package is not found; the catch below logs that, and the report is not
			// sent.
			PackageInfo packageInfo = androidContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			usageData.getAppMetadata().put("android.package.version_code", Integer.toString(packageInfo.versionCode));
			usageData.getAppMetadata().put("android.package.version_name", packageInfo.versionName);
			list.add(usageData);
			UserServiceProxy.getInstance().reportApplicationUsage(commContext, list, callback);
		} catch (Exception e) {
			Log.e("GetJar SDK", e.toString());
		}
	}

	/**
	 * Wraps sendUsedEvent so createContext can run it on a separate thread.
	 */
	private static class sendUsedEventThread implements Runnable {
		CommContext newContext;

		public sendUsedEventThread(CommContext newCommContext) {
			newContext = newCommContext;
		}

		@Override
		public void run() {
			try {
				CommManager.sendUsedEvent(newContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
