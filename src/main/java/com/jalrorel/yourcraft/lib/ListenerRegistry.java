package com.jalrorel.yourcraft.lib;

import com.jalrorel.sdk.OnResultListener;

import java.util.Stack;

/**
 * Seven listener stacks, one per id from 0 to 6. Any other id throws
 * ArrayIndexOutOfBoundsException.
 */
final public class ListenerRegistry {

    /**  
     * List of listeners  
     */
    public Stack[] listeners;

    public ListenerRegistry() {
        //For each listener type
        this.listeners = new Stack[7];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = new Stack();
        }
    }

    /**  
     * Add listener to listener queue  
     * @param id   Listener identificator  
     * @param listener   Listener implementation  
     */
    public final void addListener2(int id, OnResultListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners[id].push(listener);
                String message = "addListener(): id = " + id;
            }
        }
    }

    /**  
     * Calls listener  
     * @param id   Listener identificator  
     * @param message    Listener arguments  
     */
    public final void callListener2(int id, Object message) {
        synchronized (listeners) {
            if (listeners[id].size() > 0) {
                ((OnResultListener) listeners[id].peek()).onResult(message);
                String logMessage = "callListener(): id = " + id + ", arg = " + message;
            }
        }
    }
}
