/*
 * Runs ContentManager's shared instance against a stub HTTP server that is started before each
 * test and stopped after it. The tests check how each RequestSourceType mixes cache reads with
 * live fetches, and how posts, failures, requests kept offline and the Volley path reach the
 * callbacks. Each request names onDeals and onDealsFailed as its selectors, with this test as
 * sender. Those callbacks append into a list kept per request, so a test waits for a list to reach
 * a size. Every deals.php reply carries a rising edition number and the region asked for, which
 * tells a cached copy from a fresh one.
 */
package com.ralsavik.cmlibrary;

import static com.ralsavik.cmlibrary.RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
import static com.ralsavik.cmlibrary.RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
import static com.ralsavik.cmlibrary.RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
import static com.ralsavik.cmlibrary.RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
import static com.ralsavik.precisionlabs.mixtank.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;
import com.ralsavik.precisionlabs.mixtank.AppTestSupport;
import com.ralsavik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts the deals.php replies served. JUnit makes a new instance for each test method, so the
     * first reply in every test carries edition 1.
     */
    private final AtomicInteger edition = new AtomicInteger();
    /** While set, the server holds its deals.php answer until the test counts it down. */
    private volatile CountDownLatch held;
    /**
     * Assigned in setUp and stopped in tearDown. A test may add routes of its own, as the
     * notjson.php test does.
     */
    private StubServer server;
    /** What reached the callbacks, per request (a late callback lands in its own request's list). */
    private final Map<RequestData, List<String>> answers = new IdentityHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        server.route("deals.php", req -> {
            // The volatile field is read once into a local, so a test that clears it while a reply
            // waits cannot cause a null dereference here.
            CountDownLatch hold = held;
            if (hold != null) {
                // Waits at most 10 seconds, then answers anyway. A test that never counts down
                // therefore fails on its assertions rather than leaving the server thread stuck.
                hold.await(10, TimeUnit.SECONDS);
            }
            // For example, the second reply for region North reads {"edition":2,"region":"North"}.
            return StubServer.Response.json(
                    "{\"edition\":" + edition.incrementAndGet() + ",\"region\":\"" + req.param("region") + "\"}");
        });
        server.route("feedback.php", req -> StubServer.Response.json("{\"success\":true}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The callbacks, named in each request and called on the sender (this test).
    public void onDeals(RequestData requestData) {
        // Throws on a request that did not go through send, because its list must already be in
        // the map. The prefix records the source, for example "cache {...}" against "live {...}".
        answers.get(requestData).add((requestData.responseType == RequestData.ResponseType.RESPONSE_DATA_TYPE_CACHE ? "cache " : "live ")
                + requestData.responseData);
    }

    public void onDealsFailed(RequestData requestData) {
        // Without isError only "error" is recorded; with it the code is added, as in "error 404"
        // or "error -1".
        answers.get(requestData).add("error" + (requestData.isError ? " " + requestData.responseCode : ""));
    }

    /** A request as the app builds one, for a host named in code (server.url points it at the stub). */
    private RequestData request(RequestData.RequestSourceType source, String page, String region) {
        RequestData requestData = new RequestData(context);
        requestData.baseURL = "http://203.0.113.9/api/";
        requestData.webServiceURL = page;
        requestData.sender = this;
        // These strings name the public callback methods above, which are called on the sender set
        // on the line before.
        requestData.setOnResponseSelector("onDeals");
        requestData.setOnErrorSelector("onDealsFailed");
        // With the failure alert off, the outcome shows up only in the callbacks, which is all the
        // tests read.
        requestData.shouldShowCallFailedAlert = false;
        requestData.requestSourceType = source;
        // A null region leaves getData unset, for pages that take no query.
        if (region != null) {
            HashMap<String, Object> query = new HashMap<>();
            query.put("region", region);
            requestData.getData = query;
        }
        return requestData;
    }

    /** Sends the request and returns the list its callbacks write into. */
    private List<String> send(RequestData requestData) {
        List<String> received = new ArrayList<>();
        // The list is registered before the request goes out, so a callback that fires early still
        // finds its list.
        answers.put(requestData, received);
        // The second argument returns to the server as the authorization header, as the first test
        // asserts.
        ContentManager.getSharedInstance().getContentForRequestObject(requestData, "session-1");
        return received;
    }

    private List<String> sendAndWait(RequestData requestData, int callbacks) {
        List<String> received = send(requestData);
        // Polls for up to 10000 ms until the list holds exactly this many entries.
        await(() -> received.size() == callbacks, 10000);
        return received;
    }

    @Test
    public void fetchesFromTheServerThenServesTheCachedCopy() {
        assertEquals(Arrays.asList("live {\"edition\":1,\"region\":\"North\"}"),
                sendAndWait(request(REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "deals.php", "North"), 1));
        // The session string passed to getContentForRequestObject arrives as the authorization
        // header.
        assertEquals("session-1", server.requests("deals.php").get(0).headers.get("authorization"));

        // The cache alone answers with the stored copy and the server is not asked.
        assertEquals(Arrays.asList("cache {\"edition\":1,\"region\":\"North\"}"),
                sendAndWait(request(REQUEST_DATA_FROM_CACHE, "deals.php", "North"), 1));
        // The count is still 1, so the cache-only request never reached the server.
        assertEquals(1, server.requests("deals.php").size());

        // Cache then URL: the cache read and the request run at once. The server holds its reply until
        // the cached copy is delivered; the live reply then only refreshes the cache.
        held = new CountDownLatch(1);
        List<String> cachedFirst = sendAndWait(request(
                REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "deals.php", "North"), 1);
        assertEquals(Arrays.asList("cache {\"edition\":1,\"region\":\"North\"}"), cachedFirst);
        // The latch is released and then cleared, so later deals.php requests are answered at
        // once.
        held.countDown();
        held = null;
        // Each poll sends a fresh cache-only request, and none of them reaches the server. The
        // loop ends once the refreshed copy, edition 2, has been stored.
        await(() -> sendAndWait(request(REQUEST_DATA_FROM_CACHE, "deals.php", "North"), 1).get(0)
                .contains("\"edition\":2"), 10000);
        // The live reply went only to the cache: the request's own list still holds a single
        // entry.
        assertEquals(1, cachedFirst.size());
        assertEquals(2, server.requests("deals.php").size());

        // Nothing cached for another query: the error callback (the reply held until it ran), then the live reply.
        held = new CountDownLatch(1);
        List<String> uncached = sendAndWait(request(REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
                "deals.php", "South"), 1);
        held.countDown();
        await(() -> uncached.size() == 2, 10000);
        // The South reply is the third deals.php reply in this test, hence edition 3. The error
        // comes first because nothing was cached for that query.
        assertEquals(Arrays.asList("error", "live {\"edition\":3,\"region\":\"South\"}"), uncached);
    }

    @Test
    public void postsFormFieldsAndReportsFailuresToTheErrorCallback() {
        // The ampersand, equals sign, percent sign, plus sign and non-ASCII letter all need form
        // encoding, and the round trip must keep them exactly.
        String comment = "Rows 3 & 4 = 50% + drift; café";
        RequestData post = request(REQUEST_DATA_FROM_URL, "feedback.php", null);
        post.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        post.postData = new HashMap<>();
        post.postData.put("comment", comment);
        assertEquals(Arrays.asList("live {\"success\":true}"), sendAndWait(post, 1));
        assertEquals(comment, server.requests("feedback.php").get(0).param("comment"));

        // missing.php has no route, so the stub answers 404 and the code reaches the error
        // callback.
        assertEquals(Arrays.asList("error 404"), sendAndWait(request(REQUEST_DATA_FROM_URL, "missing.php", null), 1));

        // Without a connected network nothing is sent and the error callback runs.
        assertTrue(NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context));
        AppTestSupport.setOnline(false);
        assertFalse(NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context));
        // The server's count is recorded before sending. An unchanged count afterwards shows that
        // the offline request was never sent.
        int sent = server.received.size();
        assertEquals(Arrays.asList("error"), sendAndWait(request(REQUEST_DATA_FROM_URL, "deals.php", "North"), 1));
        assertEquals(sent, server.received.size());
    }

    @Test
    public void aRequestKeptOfflineIsSentOnceTheNetworkIsBack() {
        RequestData kept = request(REQUEST_DATA_FROM_URL, "deals.php", "West");
        // Marked to be kept while offline. It still reports "error" at once.
        kept.maintainOffline = true;
        AppTestSupport.setOnline(false);
        List<String> keptAnswers = sendAndWait(kept, 1);
        assertEquals(Arrays.asList("error"), keptAnswers);

        // The next request with the network back sends the kept one; later ones go out as usual.
        AppTestSupport.setOnline(true);
        // Sent only to bring the network back into use; its own list is not read.
        send(request(REQUEST_DATA_FROM_URL, "deals.php", "West"));
        await(() -> keptAnswers.size() == 2, 10000);
        assertEquals("live {\"edition\":1,\"region\":\"West\"}", keptAnswers.get(1));
        // Only edition 2 is accepted here, so the request that triggered the resend caused no
        // deals.php reply before this one.
        assertEquals(Arrays.asList("live {\"edition\":2,\"region\":\"West\"}"),
                sendAndWait(request(REQUEST_DATA_FROM_URL, "deals.php", "West"), 1));
    }

    @Test
    public void unsentAndUnreadableRepliesReachTheErrorCallback() throws Exception {
        // The status is 200, but the HTML body is not JSON, so the error callback runs with
        // isError unset and records no code.
        server.route("notjson.php", req -> new StubServer.Response(200, "text/html", "<html>Warning</html>".getBytes()));
        assertEquals(Arrays.asList("error"), sendAndWait(request(REQUEST_DATA_FROM_URL, "notjson.php", null), 1));

        // Raw JSON goes out through Volley only: without it the request fails unsent.
        RequestData json = request(REQUEST_DATA_FROM_URL, "feedback.php", null);
        json.requestType = RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON;
        json.postData = new HashMap<>();
        json.postData.put("comment", "Row 5");
        // The error code is -1 and the server records no request.
        assertEquals(Arrays.asList("error -1"), sendAndWait(json, 1));
        assertTrue(server.requests("feedback.php").isEmpty());

        // An error reply for a request without an error callback reaches no callback.
        RequestData quiet = request(REQUEST_DATA_FROM_URL, "missing.php", null);
        quiet.useVolley = true;
        quiet.parseErrorResponse = true;
        // With no error callback left, a failure has nowhere to go.
        quiet.callbackFunctionOnError = null;
        List<String> none = send(quiet);
        // The body is stored once the 404 reply is read, so the reply has arrived before the list
        // is checked.
        await(() -> quiet.byteArrayRecievedFromWeb != null, 10000);
        // Waits until background work settles, so a late callback would already have written to
        // the list.
        AppTestSupport.awaitQuiet(10000);
        assertTrue(none.isEmpty());

        // No server at the address: GET and POST both fail with code -1.
        int closed;
        // Binding port 0 gets a free local port. The socket closes when the try block ends, so
        // nothing listens there afterwards and connections are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // The server.url property sets where the named hosts are sent. It is restored in the
        // finally block, so the stub is reached again even when an assertion fails.
        System.setProperty("server.url", "http://127.0.0.1:" + closed);
        try {
            assertEquals(Arrays.asList("error -1"), sendAndWait(request(REQUEST_DATA_FROM_URL, "deals.php", "East"), 1));
            RequestData post = request(REQUEST_DATA_FROM_URL, "feedback.php", null);
            post.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
            post.postData = new HashMap<>();
            post.postData.put("comment", "Row 6");
            assertEquals(Arrays.asList("error -1"), sendAndWait(post, 1));
        } finally {
            System.setProperty("server.url", server.url());
        }
    }

    @Test
    public void volleyPathSendsFormFieldsAndRawJson() {
        RequestData form = request(REQUEST_DATA_FROM_URL, "feedback.php", null);
        // Sends the same form post as the earlier test, but through Volley. The method, field and
        // authorization header are checked on the server side.
        form.useVolley = true;
        form.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        form.postData = new HashMap<>();
        form.postData.put("comment", "Rows 3 & 4");
        assertEquals(Arrays.asList("live {\"success\":true}"), sendAndWait(form, 1));
        StubServer.Request received = server.requests("feedback.php").get(0);
        assertEquals("POST", received.method);
        assertEquals("Rows 3 & 4", received.param("comment"));
        assertEquals("session-1", received.headers.get("authorization"));

        RequestData json = request(REQUEST_DATA_FROM_URL, "feedback.php", null);
        json.useVolley = true;
        json.requestType = RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON;
        json.postData = new HashMap<>();
        json.postData.put("comment", "Row 5");
        assertEquals(Arrays.asList("live {\"success\":true}"), sendAndWait(json, 1));
        received = server.requests("feedback.php").get(1);
        assertEquals("POST", received.method);
        // The raw JSON body is exactly the post map serialized, one key giving {"comment":"Row
        // 5"}.
        assertEquals("{\"comment\":\"Row 5\"}", received.bodyText());
    }
}
