/*
 * Lets one thread block, by polling, until another thread posts a result through onResult or a
 * timeout passes.
 */
package com.jalrorel.sdk;

class ResultWaiter
implements OnResultListener {
    private volatile boolean resultReceived = false;
    private volatile Object result = null;

    // a timeout of -1 waits without limit
    public final Object waitForResult(long timeout) {
        // On timeout the result is null, and isResultReceived tells a timeout apart from a posted
        // null.
        long start = timeout == -1 ? -1 : System.currentTimeMillis();
        while (!this.resultReceived && (timeout == -1 || Math.abs(System.currentTimeMillis() - start) < timeout)) {
            Utils.sleep(10);
        }
        return this.result;
    }

    public final boolean isResultReceived() {
        return this.resultReceived;
    }

    public final Object getResult() {
        return this.result;
    }

    @Override
    public void onResult(Object resultParam) {
        // The result is stored before the flag, so a waiter that sees the flag also sees the
        // value.
        this.result = resultParam;
        this.resultReceived = true;
    }
}
