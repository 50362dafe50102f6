package com.ralsavik.stubs;

import com.google.gson.JsonObject;

/**
 * Stand-in for the weather service's current observations (data/observations/v1/current), which
 * CreateSprayLog and WeatherIntegrationActivity call with location=<latitude>,<longitude>, a
 * subscription key and English units. The observation is worked out from the location, so each
 * place has its own steady weather: temperature in °F falling off with latitude, wind direction in
 * degrees (0-359), wind speed, and an icon code 0-11 (the codes of weather_db's
 * weather_condition rows). Like the service, it refuses a request without a key (401) and a
 * location it cannot read (400).
 */
final class WeatherRoutes {

    private WeatherRoutes() {
    }

    static void add(StubServer server) {
        server.route("observations/v1/current", req -> {
            String key = req.param("subscription-key");
            if (key == null || key.isEmpty()) {
                return StubServer.Response.status(401, error(401, "Access denied due to missing subscription key."));
            }
            String[] location = String.valueOf(req.param("location")).split(",");
            try {
                double latitude = Double.parseDouble(location[0]);
                double longitude = Double.parseDouble(location[1]);
                if (location.length == 2 && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
                    return StubServer.Response.json(observation(latitude, longitude).toString());
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // answered below
            }
            return StubServer.Response.status(400, error(400, "location must be <latitude>,<longitude>."));
        });
    }

    private static JsonObject observation(double latitude, double longitude) {
        JsonObject observation = new JsonObject();
        observation.addProperty("iconCode", Math.floorMod(Math.round(Math.abs(latitude) * 3 + Math.abs(longitude) * 5), 12L));
        observation.addProperty("windDirection", Math.floorMod(Math.round(longitude * 10 + latitude * 7), 360L));
        observation.addProperty("temperature", round1(88 - 0.8 * Math.abs(latitude) + 6 * Math.sin(Math.toRadians(longitude))));
        observation.addProperty("windSpeed", round1(2 + Math.abs(latitude * longitude) % 18));
        return observation;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("statusCode", status);
        error.addProperty("message", message);
        return error.toString();
    }
}
