/*
 * Static helpers for sharing to and managing Twitter and Facebook accounts. Twitter sharing either
 * opens a web intent URL, preferring an installed Twitter package, or starts PostToTwitter for a
 * result. The Twitter account helpers each build a new LHTTwitter from the key resources, while
 * the Facebook helpers use the shared LHTFacebook instance. postToFacebook uses the literal app id
 * string, while the user-name and logout helpers read the facebook_app_id resource.
 */
package com.ralsavik.precisionlabs.mixtank.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ralsavik.facebook.DialogError;
import com.ralsavik.facebook.Facebook;
import com.ralsavik.facebook.FacebookError;
import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.twitter.LHTTwitter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SocialNetworksManager {

    public static void postToTwitter(Context context, String message) {
        // The message is URL-encoded into the text parameter and the via handle is fixed; "hello
        // world" becomes text=hello+world.
        String template = "https://twitter.com/intent/tweet?text=%s&via=%s";
        String twitterUrl = String.format(template, urlEncode(message),
                "example_handle");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
        //Narrow down to official Twitter app, if available
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        // Every resolver is checked; a package starting with "com.twitter" in any case pins the
        // intent, the last match wins if there are several, and with no match the intent stays
        // open to any handler such as a browser.
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        }
        context.startActivity(intent);
    }

    /**
     * URL-encodes the given text as UTF-8, which every platform supports.
     */
    private static String urlEncode(String toEncode) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it does, it logs and rethrows unchecked, so callers never see a checked
            // exception.
            return URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("urlEncode", "UTF-8 should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + toEncode);
        }
    }


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException;
     * request code 5 matches the result code PostToTwitter sets on success.
     */
    private static void updateStatusToTwitter(Context context, String message) {
        Intent intent = new Intent(context, PostToTwitter.class);
        intent.putExtra("message", message.replace(" ", "%20"));
        ((Activity) context).startActivityForResult(intent, 5);
    }

    /**
     * Each of the three Twitter account helpers builds a fresh LHTTwitter from the same two key
     * resources and returns what that object reports.
     */
    public static String getTwitterUserName(Context context) {
        LHTTwitter twitter = new LHTTwitter(context, context.getResources().getString(R.string.twitter_consumer_key),
                context.getResources().getString(R.string.twitter_secret_key));
        return twitter.getUserName();
    }

    public static boolean isTwitterLogin(Context context) {
        LHTTwitter twitter = new LHTTwitter(context,
                context.getResources().getString(R.string.twitter_consumer_key),
                context.getResources().getString(R.string.twitter_secret_key));
        return twitter.isLogin();
    }

    public static void logoutTwitter(Context context) {
        LHTTwitter twitter = new LHTTwitter(context,
                context.getResources().getString(R.string.twitter_consumer_key),
                context.getResources().getString(R.string.twitter_secret_key));
        twitter.logoutTwitter();
    }


    /**
     * Errors, cancel and login failure are only logged at verbose level, so the user sees feedback
     * only on success.
     */
    public static void postToFacebook(final Context context, Bundle params) {
        String facebookAppId = "YOUR_FACEBOOK_APP_ID";
        LHTFacebook facebook = LHTFacebook.getSharedInstance(facebookAppId);
        facebook.postToFacebook(context, params, new Facebook.DialogListener() {
            @Override
            public void onFacebookError(FacebookError e) {
                Log.v("FACEBOOK SHARING", e.toString());
            }

            @Override
            public void onError(DialogError e) {
                Log.v("FACEBOOK SHARING", e.toString());
            }

            @Override
            public void onComplete(Bundle values) {

                // The alert appears only when the result bundle carries a post_id; a completion
                // without one shows nothing.
                final String postId = values.getString("post_id");
                if (postId != null) {
                    SharedMethod.showAlert(context, context.getString(R.string.facebook_post_message), null, 0);
                }
            }

            @Override
            public void onCancel() {
                Log.v("FACEBOOK SHARING", "CANCELLED");
            }

            @Override
            public void onLoginFailed() {
                Log.v("FACEBOOK SHARING", "LOGIN FAILED");
            }
        });
    }

    /**
     * The name is delivered through the listener, not returned, so callers must act inside its
     * callback.
     */
    public static void getFacebookUserName(Context context, LHTFacebook.FacebookProfileNameListener listener) {
        String applicationId = context.getResources().getString(R.string.facebook_app_id);
        LHTFacebook facebook = LHTFacebook.getSharedInstance(applicationId);
        facebook.getUserName(context, listener);
    }


    /**
     * Uses the same shared instance as getFacebookUserName, keyed by the facebook_app_id resource.
     */
    public static void logoutFacebook(Context context, LHTFacebook.FacebookLogoutListener listener) {
        String applicationId = context.getResources().getString(R.string.facebook_app_id);
        LHTFacebook facebook = LHTFacebook.getSharedInstance(applicationId);
        facebook.logout(context, listener);
    }

}
