package com.ralsavik.stubs;

import static com.ralsavik.stubs.StubServer.Response.answer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the app's tank mixing guide service, from stubs/data/tankmix.json: getCategories.php,
 * getSubcategories.php (by categoryId) and getMixingPrecautions.php (productId: ids separated by
 * commas, answered in that order). The guide's products carry categoryId and subcategoryId and are
 * served by CatalogueRoutes' getProducts.php, which takes them from {@link #products()}.
 * saveMixingOrder.php keeps the posted mixingOrder (a MixingOrderModel, less the app's local
 * recipeID, isSync and isLocalDeleted) in SavedData with the userID that sent it, under a new server
 * id (or its own, when the user already has it there), and answers it back with that serverID;
 * deleteMixingOrder.php removes the order with server id mixingOrderID, and the mix sheets and
 * spray logs saved for it.
 */
final class TankMixRoutes {

    private static final Gson GSON = new Gson();

    private TankMixRoutes() {
    }

    static void add(StubServer server, SavedData saved) {
        JsonObject guide = guide();

        server.route("getCategories.php", req -> answer(true, "Categories found.", guide.get("categories")));

        server.route("getSubcategories.php", req -> {
            JsonArray response = new JsonArray();
            for (JsonElement subcategory : guide.getAsJsonArray("subcategories")) {
                if (subcategory.getAsJsonObject().get("categoryId").getAsString().equals(req.param("categoryId"))) {
                    response.add(subcategory);
                }
            }
            return answer(true, "Subcategories found.", response);
        });

        server.route("getMixingPrecautions.php", req -> {
            JsonArray response = new JsonArray();
            for (String id : String.valueOf(req.param("productId")).split(",")) {
                for (JsonElement product : guide.getAsJsonArray("products")) {
                    JsonObject own = product.getAsJsonObject();
                    if (own.get("productId").getAsString().equals(id.trim())) {
                        JsonObject row = new JsonObject();
                        row.add("productId", own.get("productId"));
                        row.add("productName", own.get("productName"));
                        row.add("productPrecautions", own.get("productPrecautions"));
                        response.add(row);
                    }
                }
            }
            return answer(true, "Mixing precautions found.", response);
        });

        server.route("saveMixingOrder.php", req -> {
            String userID = req.param("userID");
            if (userID == null || userID.isEmpty() || req.param("mixingOrder") == null) {
                return answer(false, "userID and mixingOrder are required.", null);
            }
            JsonObject order = GSON.fromJson(req.param("mixingOrder"), JsonObject.class);
            // The app's local row id and flags are not the server's: a copy read back from
            // getAllMixSheetData takes the model's defaults (synced, not deleted).
            order.remove("recipeID");
            order.remove("isSync");
            order.remove("isLocalDeleted");
            int serverID = order.has("serverID") ? order.get("serverID").getAsInt() : 0;
            JsonObject known = saved.mixingOrders.get(serverID);
            if (known == null || !userID.equals(known.get("userID").getAsString())) {
                serverID = saved.nextId.getAndIncrement();
            }
            order.addProperty("serverID", serverID);
            JsonObject record = order.deepCopy();
            record.addProperty("userID", userID);
            saved.mixingOrders.put(serverID, record);
            return answer(true, "Mixing order saved.", order);
        });

        server.route("deleteMixingOrder.php", req -> {
            Integer serverID = Integer.valueOf(req.param("mixingOrderID"));
            if (saved.mixingOrders.remove(serverID) == null) {
                return answer(false, "Mixing order not found.", null);
            }
            saved.mixSheets.values().removeIf(sheet -> belongsTo(sheet, serverID));
            saved.sprayLogs.values().removeIf(log -> belongsTo(log, serverID));
            return answer(true, "Mixing order deleted.", null);
        });
    }

    /** The guide's products (productId, productName, formulationOrder, categoryId, subcategoryId). */
    static JsonArray products() {
        return guide().getAsJsonArray("products");
    }

    /** Mix sheets and spray logs name their order's server id as mixingOrderID. */
    private static boolean belongsTo(JsonObject record, int mixingOrderServerID) {
        return record.has("mixingOrderID") && record.get("mixingOrderID").getAsInt() == mixingOrderServerID;
    }

    private static JsonObject guide() {
        try {
            return GSON.fromJson(StubServer.data("tankmix.json"), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
