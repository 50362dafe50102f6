/*
 * Registers routes on the StubServer for the feedback and app-updates forms, the news list and its
 * PDFs, the database upload, and a video search shaped like YouTube's search.list, along with its
 * thumbnails.
 */
package com.ralsavik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the web service behind the "More" screens and the drawer: the feedback form
 * (sendemailtoclient.php), the app-updates sign-up (getAppUpdates.php), the news list
 * (getAllNews.php, from stubs/data/news/news.json) with the articles' PDFs (uploads/news/, from
 * stubs/data/news), the upload of the local database (saveSqliteData.php, kept per user id) and
 * the video search of one channel (youtube/v3/search, from stubs/data/videos.json, ordered and cut
 * by the query, with thumbnails served here).
 */
final class MoreRoutes {

    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.ISO_8859_1);

    private MoreRoutes() {
    }

    static void add(StubServer server) {
        // The database files uploaded so far, by the userID they were sent with.
        final Map<String, byte[]> databases = new ConcurrentHashMap<>();

        server.route("sendemailtoclient.php", req -> formAnswer(missing(req, "userName", "userEmailId", "phoneNo", "comment"),
                req.param("userEmailId"), "Thank you for your feedback."));

        server.route("getAppUpdates.php", req -> formAnswer(missing(req, "firstName", "lastName", "userEmailId", "company"),
                req.param("userEmailId"), "You will receive app updates by e-mail."));

        server.route("getAllNews.php", req -> {
            JsonArray news = JsonParser.parseString(StubServer.data("news/news.json")).getAsJsonArray();
            List<JsonElement> sorted = new ArrayList<>();
            news.forEach(sorted::add);
            // Newest first; newsDate is yyyy-MM-dd, so text order is date order.
            sorted.sort(Comparator.comparing((JsonElement item) -> item.getAsJsonObject().get("newsDate").getAsString()).reversed());
            JsonArray response = new JsonArray();
            sorted.forEach(response::add);
            JsonObject body = new JsonObject();
            body.addProperty("success", "true");
            body.addProperty("message", "");
            body.add("response", response);
            return StubServer.Response.json(body.toString());
        });

        // The articles' PDFs, under the uploads folder the app prefixes to newsSourceUrl.
        try (DirectoryStream<Path> pdfs = Files.newDirectoryStream(Paths.get(StubServer.DATA, "news"), "*.pdf")) {
            for (Path pdf : pdfs) {
                server.route("uploads/news/" + pdf.getFileName(), req -> new StubServer.Response(200, "application/pdf", Files.readAllBytes(pdf)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        server.route("saveSqliteData.php", req -> {
            byte[] file = req.files.get("file");
            JsonObject body = new JsonObject();
            if (file == null || file.length < SQLITE_HEADER.length
                    || !Arrays.equals(Arrays.copyOf(file, SQLITE_HEADER.length), SQLITE_HEADER)) {
                body.addProperty("success", "false");
                body.addProperty("responseCode", 400);
                body.addProperty("message", "No SQLite database received in part \"file\".");
                return StubServer.Response.json(body.toString());
            }
            String userID = req.param("userID") == null ? "" : req.param("userID");
            databases.put(userID, file);
            JsonObject response = new JsonObject();
            response.addProperty("userID", userID);
            response.addProperty("size", file.length);
            body.addProperty("success", "true");
            body.addProperty("responseCode", 200);
            body.addProperty("message", "Your data has been saved on the server.");
            body.add("response", response);
            return StubServer.Response.json(body.toString());
        });

        // Unlike YouTube's search.list, this route never reads q, key or pageToken. Every call
        // searches all of videos.json, and the reply carries no nextPageToken, so only a first
        // page exists.
        server.route("youtube/v3/search", req -> {
            List<JsonObject> videos = new ArrayList<>();
            JsonParser.parseString(StubServer.data("videos.json")).getAsJsonArray()
                    .forEach(video -> videos.add(video.getAsJsonObject()));
            // Relevance, YouTube's default order, keeps the file's order here and does not rank
            // anything.
            String order = req.params.getOrDefault("order", "relevance");
            if (order.equals("rating") || order.equals("viewCount")) {
                videos.sort(Comparator.comparing((JsonObject video) -> video.get(order).getAsDouble()).reversed());
            } else if (order.equals("date")) {
                videos.sort(Comparator.comparing((JsonObject video) -> video.get("publishedAt").getAsString()).reversed());
            } else if (order.equals("title")) {
                videos.sort(Comparator.comparing((JsonObject video) -> video.get("title").getAsString()));
            }
            int maxResults = Math.max(0, Math.min(50, Integer.parseInt(req.params.getOrDefault("maxResults", "5"))));
            List<JsonObject> page = videos.subList(0, Math.min(maxResults, videos.size()));
            boolean snippets = Arrays.asList(req.params.getOrDefault("part", "").split(",")).contains("snippet");
            String self = "http://" + req.headers.get("host");
            JsonArray items = new JsonArray();
            for (JsonObject video : page) {
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#video");
                id.addProperty("videoId", video.get("videoId").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", id);
                if (snippets) {
                    JsonObject thumbnail = new JsonObject();
                    thumbnail.addProperty("url", self + "/vi/" + video.get("videoId").getAsString() + "/default.jpg");
                    thumbnail.addProperty("width", 120);
                    thumbnail.addProperty("height", 90);
                    JsonObject thumbnails = new JsonObject();
                    thumbnails.add("default", thumbnail);
                    JsonObject snippet = new JsonObject();
                    snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
                    snippet.addProperty("channelId", req.param("channelId"));
                    snippet.addProperty("title", video.get("title").getAsString());
                    snippet.addProperty("description", video.get("description").getAsString());
                    snippet.add("thumbnails", thumbnails);
                    item.add("snippet", snippet);
                }
                items.add(item);
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalResults", videos.size());
            pageInfo.addProperty("resultsPerPage", maxResults);
            JsonObject body = new JsonObject();
            body.addProperty("kind", "youtube#searchListResponse");
            body.add("pageInfo", pageInfo);
            body.add("items", items);
            return StubServer.Response.json(body.toString());
        });

        // The default (120x90) thumbnail of a video, a plain image in a colour taken from its id.
        server.route("default.jpg", req -> {
            BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            // YouTube's thumbnails are images of the video. Here each one is a single solid colour
            // taken from the low 24 bits of the path's hash, so a given video always gets the same
            // colour.
            graphics.setColor(new Color(req.path.hashCode() & 0xFFFFFF));
            graphics.fillRect(0, 0, 120, 90);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return new StubServer.Response(200, "image/jpeg", out.toByteArray());
        });
    }

    /** The first of the named form fields that is absent or blank, or null when all are filled. */
    private static String missing(StubServer.Request req, String... names) {
        for (String name : names) {
            String value = req.param(name);
            if (value == null || value.trim().isEmpty()) {
                return name;
            }
        }
        return null;
    }

    /** The reply of a form the service e-mails on: {"response":[{"success":..,"message":..}]}. */
    private static StubServer.Response formAnswer(String missingField, String email, String message) {
        JsonObject result = new JsonObject();
        if (missingField != null) {
            result.addProperty("success", false);
            result.addProperty("message", missingField + " is required.");
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            result.addProperty("success", false);
            result.addProperty("message", "userEmailId is not a valid e-mail address.");
        } else {
            result.addProperty("success", true);
            result.addProperty("message", message);
        }
        JsonArray response = new JsonArray();
        response.add(result);
        JsonObject body = new JsonObject();
        body.add("response", response);
        return StubServer.Response.json(body.toString());
    }
}
