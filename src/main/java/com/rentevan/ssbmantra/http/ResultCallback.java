/*
 * Receives HttpTask's outcome on the main thread: the body, no_internet, or an empty string.
 */
package com.rentevan.ssbmantra.http;

public interface ResultCallback {
    void onResult(Object result);
}
