package com.ralsavik.stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the stand-in web service keeps while it runs: saved mixing orders, mix sheets and spray logs
 * (each as the JSON object the app sent, with the server id it was given), keyed by that server id.
 */
final class SavedData {

    final AtomicInteger nextId = new AtomicInteger(1);
    final Map<Integer, com.google.gson.JsonObject> mixingOrders = new ConcurrentHashMap<>();
    final Map<Integer, com.google.gson.JsonObject> mixSheets = new ConcurrentHashMap<>();
    final Map<Integer, com.google.gson.JsonObject> sprayLogs = new ConcurrentHashMap<>();
}
