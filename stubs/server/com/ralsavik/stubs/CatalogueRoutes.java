package com.ralsavik.stubs;

import static com.ralsavik.stubs.StubServer.Response.answer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the app's product catalogue service: getProductTypes.php, getProducts.php and
 * getProductDetails.php answer from stubs/data/catalogue/catalogue.json (product types, and
 * products with their type, details and file names) in the envelope {success, message, response}.
 * getProducts.php also lists the tank mixing guide's products (TankMixRoutes), by the categoryId or
 * subcategoryId they carry. A type's productCount is the number of its products in two digits
 * ("00" for none). The files under stubs/data/catalogue are served as they are, by the path they
 * have there: the PDFs under uploads/ (spec labels, safety sheets, more resources), the product
 * images under images/.
 */
final class CatalogueRoutes {

    private static final Gson GSON = new Gson();
    private static final Path DIR = Paths.get(StubServer.DATA, "catalogue");

    /** Parameters getProducts.php is filtered by, each matching the product field of that name. */
    private static final String[] PRODUCT_FILTERS = {"productTypeId", "subcategoryId", "categoryId"};

    private CatalogueRoutes() {
    }

    static void add(StubServer server) {
        JsonObject catalogue;
        try {
            catalogue = GSON.fromJson(StubServer.data("catalogue/catalogue.json"), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonArray types = catalogue.getAsJsonArray("productTypes");
        JsonArray products = catalogue.getAsJsonArray("products");
        JsonArray allProducts = products.deepCopy();
        allProducts.addAll(TankMixRoutes.products());
        products.addAll(TankMixRoutes.products()); // the tank mixing guide's, by categoryId and subcategoryId

        server.route("getProductTypes.php", req -> {
            JsonArray response = new JsonArray();
            for (JsonElement type : types) {
                JsonObject row = type.getAsJsonObject().deepCopy();
                String id = row.get("productTypeId").getAsString();
                row.addProperty("productCount", String.format("%02d", matching(products, "productTypeId", id).size()));
                response.add(row);
            }
            return answer(true, "Product types found.", response);
        });

        server.route("getProducts.php", req -> {
            for (String filter : PRODUCT_FILTERS) {
                if (req.param(filter) != null) {
                    JsonArray response = new JsonArray();
                    for (JsonObject product : matching(allProducts, filter, req.param(filter))) {
                        JsonObject row = new JsonObject();
                        row.add("productId", product.get("productId"));
                        row.add("productName", product.get("productName"));
                        row.add("formulationOrder", product.get("formulationOrder"));
                        response.add(row);
                    }
                    return response.size() == 0 ? answer(false, "No products found.", null)
                            : answer(true, "Products found.", response);
                }
            }
            return answer(false, "productTypeId is required.", null);
        });

        server.route("getProductDetails.php", req -> {
            List<JsonObject> found = matching(products, "productId", req.param("productId"));
            if (found.isEmpty()) {
                return answer(false, "Product not found.", null);
            }
            JsonArray response = new JsonArray();
            response.add(found.get(0));
            return answer(true, "Product details found.", response);
        });

        try (Stream<Path> files = Files.walk(DIR)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String name = DIR.relativize(file).toString().replace('\\', '/');
                String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : null;
                if (type != null) {
                    server.route(name, req -> new StubServer.Response(200, type, Files.readAllBytes(file)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<JsonObject> matching(JsonArray products, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement product : products) {
            JsonElement own = product.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
                found.add(product.getAsJsonObject());
            }
        }
        return found;
    }
}
