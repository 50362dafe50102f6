package com.ralsavik.stubs;

import static com.ralsavik.stubs.StubServer.Response.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the web service's mix sheet calls, kept in the shared records:
 * saveMixSheetData.php (form fields mixSheet and products, the app's JSON) keeps the sheet under a
 * new server id, or over the one its serverID names, and answers with the kept copy;
 * deleteMixSheetData.php (mixSheetID, the server id) drops it; getAllMixSheetData.php (userID)
 * answers with each of the user's mixing orders, its sheets under "mixSheet" and its spray logs
 * under "sprayLog", as a fresh install reads them.
 */
final class MixSheetRoutes {

    private MixSheetRoutes() {
    }

    static void add(StubServer server, SavedData saved) {
        server.route("saveMixSheetData.php", req -> {
            JsonObject sheet = JsonParser.parseString(req.param("mixSheet")).getAsJsonObject();
            // The sheet's "mixingOrderID" is the server id of its mixing order.
            if (!saved.mixingOrders.containsKey(sheet.get("mixingOrderID").getAsInt())) {
                return answer(false, "Mixing order not found.", null);
            }
            int id = sheet.get("serverID").getAsInt();
            if (!saved.mixSheets.containsKey(id)) {
                id = saved.nextId.getAndIncrement();
            }
            sheet.addProperty("serverID", id);
            sheet.add("products", JsonParser.parseString(req.param("products")));
            saved.mixSheets.put(id, sheet);
            return answer(true, "Mix sheet saved.", sheet);
        });

        server.route("deleteMixSheetData.php", req -> {
            String id = req.param("mixSheetID");
            if (id == null || !id.matches("[1-9][0-9]*")) {
                return answer(false, "mixSheetID is required.", null);
            }
            // Deleting a sheet that is already gone succeeds too, so a retried delete ends.
            saved.mixSheets.remove(Integer.valueOf(id));
            return answer(true, "Mix sheet deleted.", null);
        });

        server.route("getAllMixSheetData.php", req -> {
            JsonArray orders = new JsonArray();
            for (Map.Entry<Integer, JsonObject> entry : new TreeMap<>(saved.mixingOrders).entrySet()) {
                if (!entry.getValue().get("userID").getAsString().equals(req.param("userID"))) {
                    continue;
                }
                JsonObject order = entry.getValue().deepCopy();
                // The uploading app's sync flag is its own; the app reads a missing one as synced.
                order.remove("isSync");
                order.add("mixSheet", childrenOf(saved.mixSheets, entry.getKey()));
                order.add("sprayLog", childrenOf(saved.sprayLogs, entry.getKey()));
                orders.add(order);
            }
            return answer(true, "", orders);
        });
    }

    /** The records whose "mixingOrderID" (the server id of their mixing order) is the given one. */
    private static JsonArray childrenOf(Map<Integer, JsonObject> records, int mixingOrderId) {
        JsonArray children = new JsonArray();
        for (JsonObject record : new TreeMap<>(records).values()) {
            if (record.get("mixingOrderID").getAsInt() == mixingOrderId) {
                children.add(record);
            }
        }
        return children;
    }
}
