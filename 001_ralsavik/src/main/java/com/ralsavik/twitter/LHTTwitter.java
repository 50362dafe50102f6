/*
 * Wraps a TwitterApp instance to log in, log out and post status updates, with or without an
 * attached media file. Each post runs the blocking TwitterApp call on a new background thread,
 * which reports the outcome through myHandler. The handler turns the result code into onComplete
 * or onError on the listener stored by the latest update call. That listener is a single field, so
 * a post started before an earlier one finishes sends both results to the newer listener.
 */
package com.ralsavik.twitter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

public class LHTTwitter {
    private TwitterApp mTwitter;
    private TwitterApp.TwDialogListener updateListener;

    // msg.what is 0 on success, otherwise the Twitter status code
    private Handler myHandler = new Handler() {
        // Runs on the looper of the thread that constructed this object, because the Handler is
        // created without an explicit looper.
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only a 403 status forwards Twitter's own error text; -1 and every other nonzero code
            // give the fixed POST_FAILED string.
            switch (msg.what) {
                case -1:
                    updateListener.onError(POST_FAILED);
                    break;
                case 0:
                    updateListener.onComplete(msg.obj.toString());
                    break;
                case TwitterException.FORBIDDEN:
                    updateListener.onError(msg.obj.toString());
                    break;
                default:
                    updateListener.onError(POST_FAILED);
                    break;
            }
        }
    };
    public static final String POST_FAILED = "Post Failed";
    public static final String DUPLICATE_POST = "Duplicate Post";

    public LHTTwitter(Context context, String consumerKey, String secret) {
        mTwitter = new TwitterApp(context, consumerKey, secret);
    }

    public void updateStatus(String review, TwitterApp.TwDialogListener listener) {
        this.updateListener = listener;
        postToTwitter(review);
    }

    public void updateStatusWithMedia(File mediaFile, String status, TwitterApp.TwDialogListener listener) {
        this.updateListener = listener;
        StatusUpdate statusUpdate = new StatusUpdate(status);
        // With a null or missing file, the text is still posted on its own.
        if (mediaFile != null && mediaFile.exists()) {
            statusUpdate.setMedia(mediaFile);
        }
        postToTwitter(statusUpdate);
    }

    public void logoutTwitter() {
        mTwitter.resetAccessToken();
    }

    public void loginToTwitter(TwitterApp.TwDialogListener listener) {
        mTwitter.setListener(listener);
        mTwitter.authorize();
    }

    public String getUserName() {
        return mTwitter.getUsername();
    }

    public boolean isLogin() {
        if (mTwitter.hasAccessToken()) {
            return true;
        }
        return false;
    }

    private void postToTwitter(final String review) {
        Thread thread = new Thread() {
            public void run() {
                // Stays 0 only when updateStatus returns without throwing, and the handler treats
                // 0 as success.
                int what = 0;
                String message = "Successfully Posted!";
                try {
                    mTwitter.updateStatus(review);
                } catch (TwitterException e) {
                    what = e.getStatusCode();
                    message = e.getMessage();
                }
                myHandler.sendMessage(myHandler.obtainMessage(what, message));
            }
        };
        thread.start();
    }

    private void postToTwitter(final StatusUpdate status) {
        Thread thread = new Thread() {
            public void run() {
                int what = 0;
                String message = "Successfully Posted!";
                try {
                    mTwitter.updateStatus(status);
                } catch (TwitterException e) {
                    what = e.getStatusCode();
                    message = e.getMessage();
                }
                myHandler.sendMessage(myHandler.obtainMessage(what, message));
            }
        };
        thread.start();
    }
}
