package com.ralsavik.stubs;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the hosts that the cmlibrary demo screen (com.ralsavik.cmlibrary.test.Test) calls:
 * the weather observation service (GetObs.ashx), the deals feed (napi.php) and the deal image.
 */
final class DemoRoutes {

    private DemoRoutes() {
    }

    static void add(StubServer server) {
        server.route("GetObs.ashx", req -> StubServer.Response.json("{\"latitude\":\"" + req.param("latitude")
                + "\",\"longitude\":\"" + req.param("longitude") + "\",\"temperature\":\"68.5\",\"humidity\":\"41\"}"));
        server.route("napi.php", req -> new StubServer.Response(200, "text/xml", ("<Response><Deal id=\"1\">"
                + "<ShipName>Northern Star</ShipName><Price>499</Price></Deal></Response>").getBytes("UTF-8")));
        server.route("iPad_contest.png", req -> new StubServer.Response(200, "image/png",
                Files.readAllBytes(Paths.get(StubServer.DATA, "deal.png"))));
    }
}
