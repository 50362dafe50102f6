package com.ralsavik.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the legacy Facebook Android SDK's Facebook class (re-packaged as
 * com.ralsavik.facebook): there is no sign-in service to reach, so it plays the user's side of
 * the dialogs. authorize() signs in the one account with a new access
 * token, dialog() posts and answers with a post id; every post is kept in {@link #posts}. While
 * {@link #userCancels} is set, the user cancels every dialog instead.
 */
public class Facebook {

    /** Set to make the user cancel the sign-in and feed dialogs. */
    public static boolean userCancels;
    /** The parameters of every post made, in order. */
    public static final List<Bundle> posts = new ArrayList<>();
    private static final String USER_ID = "100000000000001";
    private static final String USER_NAME = "Facebook User";
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Unlike the SDK, which opens a sign-in activity, this answers the listener at once and
     * ignores permissions and activityCode.
     */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        if (userCancels) {
            listener.onCancel();
            return;
        }
        accessToken = appId + "|" + UUID.randomUUID();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    /** Takes the access token a sign-in result carries. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        accessToken = data.getStringExtra("access_token");
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < accessExpires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    /**
     * Always gives "true"; the SDK expires the session over the network.
     */
    public String logout(Context context) {
        accessToken = null;
        accessExpires = 0;
        return "true";
    }

    /** A feed dialog: the user posts the given parameters. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (userCancels) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("post_id", post(parameters));
        listener.onComplete(values);
    }

    /** A Graph API GET: "me" gives the signed-in account's id and name. */
    public String request(String graphPath, Bundle parameters) {
        return request(graphPath, parameters, "GET");
    }

    String request(String graphPath, Bundle parameters, String httpMethod) {
        try {
            if (!isSessionValid() || !accessToken.equals(parameters.getString("access_token", accessToken))) {
                return error("OAuthException", "An active access token must be used.");
            }
            if ("POST".equals(httpMethod)) {
                return new JSONObject().put("id", post(parameters)).toString();
            }
            if ("me".equals(graphPath)) {
                return new JSONObject().put("id", USER_ID).put("name", USER_NAME).toString();
            }
            return error("GraphMethodException", "Unsupported get request: " + graphPath);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(Bundle parameters) {
        posts.add(new Bundle(parameters));
        return USER_ID + "_" + posts.size();
    }

    private static String error(String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();

        void onLoginFailed();
    }
}
