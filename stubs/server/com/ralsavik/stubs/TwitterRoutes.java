/*
 * Imitates Twitter for one fixed account: a request token gets a random seven-digit PIN, the
 * authorize page shows it, the access token call trades a matching PIN for a token, and status
 * updates need that token in their Authorization header.
 */
package com.ralsavik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Twitter service that TwitterApp reaches through twitter4j at
 * <server.url>/twitter/: the OAuth 1.0a out-of-band (PIN) sign-in of one account (request token,
 * the authorization page showing the PIN, access token for that PIN), and status updates from a
 * signed-in client. Like Twitter, it refuses an unknown access token (401) and the same text
 * posted twice (403).
 */
final class TwitterRoutes {

    static final long USER_ID = 1001;
    static final String SCREEN_NAME = "mixtank_user";
    static final String NAME = "MixTank User";

    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private TwitterRoutes() {
    }

    static void add(StubServer server) {
        final Map<String, String> pins = new ConcurrentHashMap<>();
        final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
        final Set<String> texts = ConcurrentHashMap.newKeySet();
        final AtomicLong statusIds = new AtomicLong(1000);

        server.route("twitter/oauth/request_token", req -> {
            String token = UUID.randomUUID().toString();
            pins.put(token, String.valueOf(1000000 + new Random().nextInt(9000000)));
            return form("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        });
        // The page a signed-in user sees for an out-of-band request token: the PIN to type into the app.
        server.route("twitter/oauth/authorize", req -> {
            String pin = pins.get(String.valueOf(req.param("oauth_token")));
            if (pin == null) {
                return error(401, 89, "Invalid or expired token.");
            }
            String page = "<html><body><p>Enter this PIN in the app:</p><kbd><code>" + pin + "</code></kbd></body></html>";
            return new StubServer.Response(200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        });
        server.route("twitter/oauth/access_token", req -> {
            String pin = pins.remove(oauthToken(req));
            if (pin == null || !pin.equals(req.param("oauth_verifier"))) {
                return error(401, 89, "Invalid or expired token.");
            }
            String token = USER_ID + "-" + UUID.randomUUID();
            accessTokens.add(token);
            return form("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
        });
        StubServer.Route update = req -> {
            // Only the header's oauth_token is checked here; unlike Twitter, the OAuth signature
            // is never verified.
            if (!accessTokens.contains(oauthToken(req))) {
                return error(401, 89, "Invalid or expired token.");
            }
            String text = req.param("status");
            if (!texts.add(text)) {
                return error(403, 187, "Status is a duplicate.");
            }
            long id = statusIds.incrementAndGet();
            JsonObject user = new JsonObject();
            user.addProperty("id", USER_ID);
            user.addProperty("id_str", String.valueOf(USER_ID));
            user.addProperty("name", NAME);
            user.addProperty("screen_name", SCREEN_NAME);
            user.addProperty("created_at", date(new Date(0)));
            JsonObject status = new JsonObject();
            status.addProperty("created_at", date(new Date()));
            status.addProperty("id", id);
            status.addProperty("id_str", String.valueOf(id));
            status.addProperty("text", text);
            status.add("user", user);
            return StubServer.Response.json(status.toString());
        };
        server.route("twitter/1.1/statuses/update.json", update);
        // The uploaded media is ignored, so the reply is the same as for a plain update, unlike
        // Twitter, which attaches the media to the status.
        server.route("twitter/1.1/statuses/update_with_media.json", update);
    }

    /** The oauth_token of the request's OAuth Authorization header. */
    private static String oauthToken(StubServer.Request req) {
        Matcher token = OAUTH_TOKEN.matcher(req.headers.getOrDefault("authorization", ""));
        return token.find() ? token.group(1) : "";
    }

    private static StubServer.Response form(String body) {
        return new StubServer.Response(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Response error(int status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return StubServer.Response.status(status, body.toString());
    }

    /** Twitter's date format, as twitter4j parses it. */
    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
