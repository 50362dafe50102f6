/*
 * Only checks that the address is registered: no mail goes out and the stored password stays as it
 * was, so signing in still needs the sign-up password.
 */
package com.ralsavik.stubs;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the user service that the SDK com.ralsavik.android.lhtUserService calls (a sign-in
 * service). login.php, signup.php and forgot-password.php answer in the .php envelope (success
 * "true"/"false", responseCode, message, response); register-device and logout answer in the
 * micro-service envelope (success, message list of {msg, param}, responseData). The accounts that
 * sign-up creates are kept while the server runs: a sign-in succeeds only for a known e-mail with
 * its password.
 */
final class UserServiceRoutes {

    private static final Gson GSON = new Gson();

    private UserServiceRoutes() {
    }

    static void add(StubServer server) {
        Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
        Map<String, String> devices = new ConcurrentHashMap<>();

        server.route("signup.php", req -> {
            String email = lower(req.param("email"));
            String password = req.param("password");
            if (email.isEmpty() || password == null || password.isEmpty()) {
                return answer("false", 400, "Email and password are required.", null);
            }
            synchronized (accounts) {
                if (accounts.containsKey(email)) {
                    return answer("false", 409, "This email is already registered.", null);
                }
                Map<String, String> account = new LinkedHashMap<>(req.params);
                account.put("id", String.valueOf(accounts.size() + 1));
                accounts.put(email, account);
            }
            return answer("true", 200, "Registration successful.", null);
        });

        server.route("login.php", req -> {
            Map<String, String> account = accounts.get(lower(req.param("email")));
            if (account == null || !account.get("password").equals(req.param("password"))) {
                return answer("false", 401, "Invalid email or password.", null);
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", account.get("id"));
            user.put("email", account.get("email"));
            // A fresh random session id on each sign-in; it is not stored, and logout answers
            // success without checking any session.
            user.put("sessionId", UUID.randomUUID().toString());
            // The theme, contact and company details are the same fixed values for every account.
            user.put("colorThemes", colorThemes());
            user.put("contactDetails", contactDetails());
            user.put("companyDetails", companyDetails());
            return answer("true", 200, "Login successful.", user);
        });

        server.route("forgot-password.php", req -> {
            if (!accounts.containsKey(lower(req.param("userEmailId")))) {
                return answer("false", 404, "This email is not registered.", null);
            }
            return answer("true", 200, "A new password has been sent to your email.", null);
        });

        server.route("register-device", req -> {
            String udid = req.param("UDID");
            if (udid == null || udid.isEmpty()) {
                return StubServer.Response.status(422, serviceAnswer(false, "UDID is required", "UDID", null));
            }
            long now = System.currentTimeMillis();
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("isDeleted", 0);
            device.put("isInactive", 0);
            device.put("addedOn", now);
            device.put("updatedOn", now);
            device.put("__v", 0);
            // The id is fixed per UDID for as long as the server runs, so registering the same
            // device again gives the same _id but new timestamps.
            device.put("_id", devices.computeIfAbsent(udid, u -> UUID.randomUUID().toString().replace("-", "").substring(0, 24)));
            device.put("udid", udid);
            device.put("deviceType", req.param("deviceType"));
            device.put("arn", "");
            device.put("pushToken", req.param("pushToken"));
            device.put("deviceID", udid);
            Map<String, Object> session = new LinkedHashMap<>();
            session.put("isLogin", 0);
            session.put("sessionToken", "");
            device.put("sessionObj", session);
            return StubServer.Response.json(serviceAnswer(true, "Device registered successfully", "", device));
        });

        server.route("logout", req -> StubServer.Response.json(
                serviceAnswer(true, "Logged out successfully", "", Collections.emptyMap())));
    }

    private static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase();
    }

    private static StubServer.Response answer(String success, int code, String message, Object response) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("responseCode", code);
        body.put("message", message);
        body.put("response", response);
        return StubServer.Response.json(GSON.toJson(body));
    }

    private static String serviceAnswer(boolean success, String msg, String param, Object responseData) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg", msg);
        message.put("param", param);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("message", Collections.singletonList(message));
        body.put("responseData", responseData);
        return GSON.toJson(body);
    }

    private static Map<String, String> colorThemes() {
        Map<String, String> colors = new LinkedHashMap<>();
        colors.put("navigationBarColor", "#1B5E20");
        colors.put("navigationBarTextColor", "#FFFFFF");
        colors.put("backgroundColor", "#33691E");
        colors.put("primaryTextColor", "#212121");
        colors.put("secondaryTextColor", "#616161");
        colors.put("labelColor", "#C5E1A5");
        colors.put("whiteColor", "#FFFFFF");
        colors.put("okButton", "#2E7D32");
        colors.put("cancelButton", "#9E9E9E");
        return colors;
    }

    private static Map<String, String> contactDetails() {
        Map<String, String> contact = new LinkedHashMap<>();
        contact.put("contactNumber", "555-0100");
        contact.put("alternateNumber", "555-0101");
        contact.put("fax", "555-0102");
        contact.put("hours", "Mon-Fri 8:00 AM - 5:00 PM");
        contact.put("email", "support@example.com");
        contact.put("website", "www.example.com");
        contact.put("street", "100 Main Street");
        contact.put("city", "Springfield");
        contact.put("state", "IL");
        contact.put("zip", "62701");
        contact.put("country", "USA");
        return contact;
    }

    private static Map<String, String> companyDetails() {
        Map<String, String> company = new LinkedHashMap<>();
        company.put("name", "Precision Laboratories");
        company.put("logo", "");
        return company;
    }
}
