package com.ralsavik.facebook;

import android.os.Bundle;

/**
 * Stand-in for the legacy Facebook SDK's AsyncFacebookRunner: runs a Graph API request of the
 * Facebook stand-in on a new thread and hands the response to the listener there.
 */
public class AsyncFacebookRunner {

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
                        final RequestListener listener, final Object state) {
        new Thread() {
            @Override
            public void run() {
                listener.onComplete(facebook.request(graphPath, parameters, httpMethod), state);
            }
        }.start();
    }

    /**
     * Lacks the SDK's onIOException and other failure callbacks.
     */
    public interface RequestListener {
        void onComplete(String response, Object state);
    }
}
