/*
 * Background worker that drains AsyncImage.loadQueue. It reads the head entry, fills its image
 * from a resource, the cache or a download, and then removes the entry. It holds
 * AsyncImage.queueLock for its whole run, so no second loader works at the same time. When the
 * queue is empty it clears AsyncImage.loaderThread, if that still points at this thread, and ends.
 */
package com.jalrorel.sdk;

final class ImageLoaderThread
extends Thread {
    @Override
    public final void run() {
        synchronized (AsyncImage.queueLock) {
            while (true) {
                try {
                    while (true) {
                        AsyncImage payload;
                        synchronized (AsyncImage.loadQueue) {
                            if (AsyncImage.loadQueue.size() <= 0) {
                                if (AsyncImage.loaderThread == this) {
                                    AsyncImage.loaderThread = null;
                                }
                                return;
                            }
                            // The head is only read here, not removed, so the entry stays queued
                            // while its image loads.
                            payload = (AsyncImage)AsyncImage.loadQueue.elementAt(0);
                        }
                        Utils.sleep(5);
                        if (payload != null) {
                            if (payload.image == null) {
                                // URLs that start with "/" load as resources. Any other URL tries
                                // the cache first when altText is set, and then the network.
                                if (payload.url != null && payload.url.startsWith("/")) {
                                    payload.image = AsyncImage.loadResource(payload.url);
                                } else {
                                    if (payload.altText != null) {
                                        payload.image = AsyncImage.loadFromCache(payload.url, payload.altText);
                                    }
                                    if (payload.image == null) {
                                        payload.image = AsyncImage.downloadAndCache(payload.url, payload.altText);
                                        // a failed download is queued once more
                                        if (payload.image == null && ++payload.index <= 1) {
                                            // index counts the retries. From 0, the first failure
                                            // makes it 1 and queues the entry again, and a second
                                            // failure makes it 2 and drops the entry.
                                            AsyncImage.enqueueLoad(payload);
                                        }
                                    }
                                }
                            }
                            // The entry is removed after the attempt, whether or not an image was
                            // found.
                            synchronized (AsyncImage.loadQueue) {
                                AsyncImage.loadQueue.removeElement(payload);
                            }
                        }
                    }
                }
                catch (Exception exception) {
                    // keep working through the queue
                }
            }
        }
    }
}
