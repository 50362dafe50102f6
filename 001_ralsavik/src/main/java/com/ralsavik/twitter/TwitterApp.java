package com.ralsavik.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralsavik.cmlibrary.network.ServerSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * are kept in SharedPreferences. There is no browser to show Twitter's authorization page, so
 * authorize() uses the out-of-band (PIN) flow and reads the PIN from that page itself. With the
 * system property server.url set (ServerSetting), every twitter4j address points at
 * <server.url>/twitter/.
 */
public class TwitterApp {

    private static final String PREFERENCES = "twitter_session";
    private static final String TOKEN = "access_token";
    private static final String TOKEN_SECRET = "access_token_secret";
    private static final String USERNAME = "screen_name";

    private final SharedPreferences session;
    private final Configuration configuration;
    private final TwitterFactory factory;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TwDialogListener listener;

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        session = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(consumerKey)
                .setOAuthConsumerSecret(consumerSecret);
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
        factory = new TwitterFactory(configuration);
    }

    public void setListener(TwDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in on a new thread; the listener hears, on the main thread, onComplete with the screen
     * name or onError with the failure.
     */
    public void authorize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Twitter twitter = factory.getInstance();
                    RequestToken requestToken = twitter.getOAuthRequestToken("oob");
                    // Not requestToken.getAuthorizationURL(): that reads twitter4j's global configuration.
                    String page = configuration.getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken();
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, readPin(page));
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

    /** The PIN the authorization page shows to a signed-in user for an out-of-band ("oob") request token. */
    private static String readPin(String authorizationUrl) throws TwitterException {
        StringBuilder page = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(authorizationUrl).openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                page.append(line);
            }
        } catch (IOException e) {
            throw new TwitterException(e);
        }
        Matcher pin = Pattern.compile("<code>([0-9]+)</code>").matcher(page);
        if (!pin.find()) {
            throw new TwitterException("No PIN on " + authorizationUrl);
        }
        return pin.group(1);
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
        return session.getString(TOKEN, null) != null;
    }

    public void resetAccessToken() {
        session.edit().clear().commit();
    }

    /** The signed-in screen name, empty when nobody is signed in. */
    public String getUsername() {
        return session.getString(USERNAME, "");
    }

    public void updateStatus(String status) throws TwitterException {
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
        return factory.getInstance(new AccessToken(token, session.getString(TOKEN_SECRET, null)));
    }

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }
}
