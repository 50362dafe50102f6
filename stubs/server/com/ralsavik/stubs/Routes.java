package com.ralsavik.stubs;

/** Adds every route of the stand-in servers; each issue's routes join here. */
final class Routes {

    private Routes() {
    }

    static void addAll(StubServer server) {
        SavedData saved = new SavedData();
        server.route("app-config.json", req -> StubServer.Response.json(StubServer.data("app-config.json")));
        UserServiceRoutes.add(server);
        TwitterRoutes.add(server);
        DemoRoutes.add(server);
        SprayLogRoutes.add(server, saved);
        WeatherRoutes.add(server);
        MixSheetRoutes.add(server, saved);
        MoreRoutes.add(server);
        CatalogueRoutes.add(server);
        TankMixRoutes.add(server, saved);
    }
}
