package com.ralsavik.stubs;

import static com.ralsavik.stubs.StubServer.Response.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the web service's spray log calls. saveSprayLog.php takes the log as JSON (form
 * field "sprayLog", from SprayTimer and the offline queue): a log with serverID 0 gets a new server
 * id, one with a known serverID replaces that record; the log must belong to a saved tank mix
 * (mixingOrderID is its server id). The reply carries the stored log under "response", with its
 * serverID and isSync 1. deleteSprayLog.php removes the log with server id "sprayLogID"; deleting
 * one that is already gone succeeds too, so a retried delete ends. The logs live in SavedData, from
 * where getAllMixSheetData.php returns them with their tank mixes.
 */
final class SprayLogRoutes {

    private SprayLogRoutes() {
    }

    static void add(StubServer server, SavedData saved) {
        server.route("saveSprayLog.php", req -> {
            JsonObject log;
            try {
                log = JsonParser.parseString(String.valueOf(req.param("sprayLog"))).getAsJsonObject();
            } catch (RuntimeException e) {
                return answer(false, "sprayLog must be a JSON object.", null);
            }
            if (!saved.mixingOrders.containsKey(intOf(log, "mixingOrderID"))) {
                return answer(false, "The spray log's tank mix is not saved.", null);
            }
            int serverID = intOf(log, "serverID");
            if (serverID == 0) {
                serverID = saved.nextId.getAndIncrement();
            } else if (!saved.sprayLogs.containsKey(serverID)) {
                return answer(false, "Spray log " + serverID + " not found.", null);
            }
            log.addProperty("serverID", serverID);
            log.addProperty("isSync", 1);
            saved.sprayLogs.put(serverID, log);
            return answer(true, "Spray log saved.", log);
        });

        server.route("deleteSprayLog.php", req -> {
            String serverID = String.valueOf(req.param("sprayLogID"));
            if (!serverID.matches("[1-9][0-9]{0,8}")) {
                return answer(false, "sprayLogID is required.", null);
            }
            saved.sprayLogs.remove(Integer.parseInt(serverID));
            return answer(true, "Spray log deleted.", null);
        });
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
