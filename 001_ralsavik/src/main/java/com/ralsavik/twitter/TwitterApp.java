/*
 * Keeps one twitter4j configuration and factory for the app's keys. Every Twitter instance made
 * here shares the same addresses. authorize runs the request-token call on a background thread,
 * then hands off to the main thread for the dialog. The PIN goes back to a background thread for
 * the access token, which is committed to the session file before the listener is told.
 * hasAccessToken, getUsername and the updateStatus methods read that stored session, and
 * resetAccessToken clears it.
 */
package com.ralsavik.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralsavik.cmlibrary.network.ServerSetting;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs in to Twitter and posts statuses through twitter4j. The access token and the screen name
 * are kept in SharedPreferences. authorize() needs an Activity as the context, to show Twitter's
 * authorization page. With the system property server.url set (ServerSetting), every twitter4j
 * address points at <server.url>/twitter/.
 */
public class TwitterApp {

    /**
     * Name of the SharedPreferences file holding the three keys below. resetAccessToken clears the
     * whole file.
     */
    private static final String PREFERENCES = "twitter_session";
    private static final String TOKEN = "access_token";
    private static final String TOKEN_SECRET = "access_token_secret";
    private static final String USERNAME = "screen_name";

    private final Context context;
    private final SharedPreferences session;
    private final Configuration configuration;
    private final TwitterFactory factory;
    /**
     * All listener callbacks and the dialog are posted through this handler, so they run on the
     * main thread whichever thread finishes the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TwDialogListener listener;

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        this.context = context;
        session = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret);
        // Without the property, the configuration keeps twitter4j's own default addresses.
        if (System.getProperty(ServerSetting.PROPERTY) != null) {
            String base = ServerSetting.apply("https://api.twitter.com/") + "twitter/";
            builder.setRestBaseURL(base + "1.1/")
                    .setUploadBaseURL(base + "1.1/")
                    .setStreamBaseURL(base + "stream/1.1/")
                    .setUserStreamBaseURL(base + "userstream/1.1/")
                    .setSiteStreamBaseURL(base + "sitestream/1.1/")
                    .setOAuthRequestTokenURL(base + "oauth/request_token")
                    .setOAuthAuthorizationURL(base + "oauth/authorize")
                    .setOAuthAccessTokenURL(base + "oauth/access_token")
                    .setOAuthAuthenticationURL(base + "oauth/authenticate")
                    .setOAuth2TokenURL(base + "oauth2/token")
                    .setOAuth2InvalidateTokenURL(base + "oauth2/invalidate_token");
        }
        configuration = builder.build();
        // Built once, so the authorization page URL and every later request use this same
        // configuration.
        factory = new TwitterFactory(configuration);
    }

    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in with Twitter's PIN (out-of-band) flow: gets a request token on a new thread, then
     * shows Twitter's authorization page in a dialog, where the user signs in, allows the app and
     * types the PIN the page shows. The listener hears, on the main thread, onComplete with the
     * screen name or onError with the failure ("Cancelled" when the user cancels the dialog).
     */
    public void authorize() {
        // An instance with no access token, used only for the OAuth handshake.
        final Twitter twitter = factory.getInstance();
        new Thread() {
            @Override
            public void run() {
                try {
                    // "oob" asks Twitter to show a PIN instead of redirecting to a callback URL.
                    // The call does network I/O, which Android does not allow on the main thread.
                    final RequestToken requestToken = twitter.getOAuthRequestToken("oob");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAuthorizationPage(twitter, requestToken);
                        }
                    });
                } catch (TwitterException e) {
                    report(false, e.getMessage());
                }
            }
        }.start();
    }

    private void showAuthorizationPage(final Twitter twitter, final RequestToken requestToken) {
        WebView page = new WebView(context);
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to a browser.
        page.setWebViewClient(new WebViewClient());
        // Not requestToken.getAuthorizationURL(): that reads twitter4j's global configuration.
        page.loadUrl(configuration.getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken());
        final EditText pin = new EditText(context);
        pin.setHint("PIN");
        pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(page);
        layout.addView(pin);
        new AlertDialog.Builder(context)
                .setTitle("Twitter")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button leads to the token exchange. The PIN is trimmed, and
                        // an empty or wrong PIN surfaces as onError from getAccessToken.
                        getAccessToken(twitter, requestToken, pin.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(), unlike dismiss(), triggers the OnCancelListener, so this
                        // button and the back key both end in onError.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Called with no null check, like report, so setListener must come before
                        // authorize.
                        listener.onError("Cancelled");
                    }
                })
                .show();
    }

    /** Trades the PIN for the access token on a new thread and keeps the session. */
    private void getAccessToken(final Twitter twitter, final RequestToken requestToken, final String pin) {
        new Thread() {
            @Override
            public void run() {
                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, pin);
                    // commit() writes synchronously before report, so hasAccessToken and
                    // getUsername already see the new session when onComplete runs.
                    session.edit()
                            .putString(TOKEN, accessToken.getToken())
                            .putString(TOKEN_SECRET, accessToken.getTokenSecret())
                            .putString(USERNAME, accessToken.getScreenName())
                            .commit();
                    report(true, accessToken.getScreenName());
                } catch (TwitterException e) {
                    report(false, e.getMessage());
                }
            }
        }.start();
    }

    private void report(final boolean complete, final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onComplete(value);
                } else {
                    listener.onError(value);
                }
            }
        });
    }

    public boolean hasAccessToken() {
        // Only the token is checked. The secret and screen name are assumed to have been written
        // with it.
        return session.getString(TOKEN, null) != null;
    }

    public void resetAccessToken() {
        // Removes every key in the session file at once, so afterwards getUsername returns "" and
        // updateStatus throws.
        session.edit().clear().commit();
    }

    /** The signed-in screen name, empty when nobody is signed in. */
    public String getUsername() {
        return session.getString(USERNAME, "");
    }

    public void updateStatus(String status) throws TwitterException {
        // The post happens on the caller's thread, so callers must not run it on the main thread.
        signedIn().updateStatus(status);
    }

    public void updateStatus(StatusUpdate status) throws TwitterException {
        signedIn().updateStatus(status);
    }

    private Twitter signedIn() throws TwitterException {
        String token = session.getString(TOKEN, null);
        if (token == null) {
            throw new TwitterException("Not signed in to Twitter");
        }
        // A new instance per call, carrying the stored token and secret. When no token is stored,
        // the method throws before any network call.
        return factory.getInstance(new AccessToken(token, session.getString(TOKEN_SECRET, null)));
    }

    /**
     * Both methods are invoked on the main thread through report or the cancel listener.
     */
    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }
}
