/*
 * A small working replacement of the sticker platform's server, for the tests and the example.
 * It is not the real service: it runs in the JVM on the loopback address with a few packs,
 * tags and placeholder images from its class path data (stubserver/*), and does the platform's
 * work for them: it issues and checks app and user tokens, answers per language, keeps each
 * user's ownerships, validates shopping orders, stores analytics events and serves the sticker
 * images. The endpoints follow the app's Retrofit interfaces (com.zenrovio.mojitokcore.service).
 */
package com.zenrovio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage: {@code PlatformServer server = new PlatformServer().start(); server.useAsPlatform(); ...
 * server.stop();}. Every JSON answer is {"data": ..., "meta": {"code": "0000"}}; a refusal carries
 * data null and the HTTP status as its code. Any request to /stickers/<file>, whatever its host
 * (image URLs reach the server as an HTTP proxy), gets the image file.
 */
public final class PlatformServer {
    public static final String BASE_URL_PROPERTY = "zenrovio.api.baseUrl";
    private static final String USER_TOKEN_HEADER = "Zenrovio-User-Access-Token";

    private record Token(String owner, long expiresAt) {}

    private final Catalog catalog = new Catalog();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Token> appTokens = new ConcurrentHashMap<>(); // token -> app id
    private final Map<String, Token> userTokens = new ConcurrentHashMap<>(); // token -> user id
    /** user id -> (pack id -> startedAt) of the packs bought by that user. */
    private final Map<String, Map<String, String>> purchases = new HashMap<>();
    private final Set<String> validatedOrders = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> analyticsEvents = new CopyOnWriteArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final Set<String> failingPrefixes = ConcurrentHashMap.newKeySet();
    private final String startedAt = now();
    private HttpServer server;
    private ExecutorService executor;

    /** Binds the loopback address on a free port and starts serving; returns this server. */
    private int lastPort;

    public synchronized PlatformServer start() throws IOException {
        if (server != null) return this;
        // A restarted server keeps its port, so clients built for it reach it again.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
        lastPort = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "platform-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port() + "/";
    }

    /**
     * Points the app at this server: the API base URL setting, and the JVM's HTTP proxy so that
     * http image URLs on the platform's CDN hosts arrive here.
     */
    public void useAsPlatform() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** The analytics events received so far, as sent, in order. */
    public List<JsonObject> analyticsEvents() {
        return new ArrayList<>(analyticsEvents);
    }

    /** "METHOD path" of every request received so far, in order. */
    public List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    /** Makes every app and user token issued so far expired. */
    public void expireTokens() {
        appTokens.replaceAll((token, t) -> new Token(t.owner(), 0L));
        userTokens.replaceAll((token, t) -> new Token(t.owner(), 0L));
    }

    /** From now on, requests whose path starts with prefix (e.g. "/inventory") get a 500. */
    public void failPathPrefix(String prefix) {
        failingPrefixes.add(prefix);
    }

    public void clearFailures() {
        failingPrefixes.clear();
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = new PlatformServer().start();
        System.out.println("Platform server at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath(); // also for absolute (proxy) URIs
            requestLog.add(method + " " + path);
            try {
                if (failingPrefixes.stream().anyMatch(path::startsWith)) {
                    throw new Refusal(500, "failure injected for " + path);
                }
                if (path.startsWith("/stickers/") && !path.equals("/stickers/trending")) {
                    serveImage(exchange, method, path.substring("/stickers/".length()));
                } else {
                    sendData(exchange, route(exchange, method, path));
                }
            } catch (Refusal r) {
                sendJson(exchange, r.status, envelope(null, String.valueOf(r.status), r.getMessage()));
            } catch (RuntimeException e) {
                sendJson(exchange, 500, envelope(null, "500", String.valueOf(e)));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonElement route(HttpExchange exchange, String method, String path) throws Refusal {
        Map<String, String> query = query(exchange);
        switch (method + " " + path) {
            case "POST /auth/app-token":
                return appToken(exchange);
            case "POST /auth/user-token":
                return userToken(exchange, query.get("userId"));
            case "GET /stickers/trending":
                user(exchange);
                return catalog.trending();
            case "GET /tag2stickers/emotion":
                user(exchange);
                return catalog.emotionTag2Stickers(query.get("lang"));
            case "GET /tags/keywords/top20":
                user(exchange);
                return catalog.keywordTags(query.get("lang"));
            case "GET /tag2stickers/emoji":
                user(exchange);
                return catalog.emojiTag2Stickers();
            case "GET /inventory":
                return inventory(user(exchange));
            case "POST /shopping/validate":
                return validate(user(exchange), body(exchange));
            case "POST /analytics/events":
                return analytics(user(exchange), body(exchange));
            default:
                throw new Refusal(404, "no endpoint " + method + " " + path);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement appToken(HttpExchange exchange) throws Refusal {
        String appId = exchange.getRequestHeaders().getFirst("Zenrovio-Application-Id");
        String appSecret = exchange.getRequestHeaders().getFirst("Zenrovio-Application-Token");
        if (appId == null || appSecret == null || !appSecret.equals(catalog.applications.get(appId))) {
            throw new Refusal(401, "unknown application");
        }
        return issue(appTokens, appId, "zenrovioAppAccessToken");
    }

    private JsonElement userToken(HttpExchange exchange, String userId) throws Refusal {
        valid(appTokens, exchange.getRequestHeaders().getFirst("Zenrovio-App-Access-Token"), "app");
        if (userId == null || userId.isBlank()) throw new Refusal(400, "userId is required");
        return issue(userTokens, userId, "zenrovioUserAccessToken");
    }

    private JsonElement issue(Map<String, Token> tokens, String owner, String field) {
        String token = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + catalog.tokenLifetimeMillis;
        tokens.put(token, new Token(owner, expiresAt));
        JsonObject data = new JsonObject();
        data.addProperty(field, token);
        data.addProperty("expiresAt", expiresAt);
        return data;
    }

    /** The user id of the request's user token; 401 when it is missing, unknown or expired. */
    private String user(HttpExchange exchange) throws Refusal {
        return valid(userTokens, exchange.getRequestHeaders().getFirst(USER_TOKEN_HEADER), "user");
    }

    private static String valid(Map<String, Token> tokens, String token, String kind) throws Refusal {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) throw new Refusal(401, "missing or unknown " + kind + " token");
        if (t.expiresAt() <= System.currentTimeMillis()) throw new Refusal(401, kind + " token expired");
        return t.owner();
    }

    private JsonElement inventory(String userId) {
        JsonArray preload = new JsonArray();
        for (String packId : catalog.preloadPackIds) preload.add(catalog.packs.get(packId).deepCopy());
        Map<String, String> owned = new LinkedHashMap<>();
        for (String packId : catalog.defaultOwnedPackIds) owned.put(packId, startedAt);
        synchronized (purchases) {
            purchases.getOrDefault(userId, Map.of()).forEach(owned::putIfAbsent);
        }
        JsonArray ownerships = new JsonArray();
        owned.forEach((packId, since) -> {
            JsonObject ownership = new JsonObject();
            ownership.addProperty("stickerPackId", packId);
            ownership.addProperty("licenseType", "PERM");
            ownership.addProperty("startedAt", since);
            ownership.add("expiredAt", null);
            ownership.add("stickerPack", catalog.packs.get(packId).deepCopy());
            ownerships.add(ownership);
        });
        JsonObject data = new JsonObject();
        data.add("plStickerPacks", preload);
        data.add("ownerships", ownerships);
        return data;
    }

    /** MJTShoppingOrderIdentifier; its productId is a pack id. */
    private JsonElement validate(String userId, JsonObject order) throws Refusal {
        String productId = string(order, "productId");
        if (productId == null || !catalog.packs.containsKey(productId)) {
            throw new Refusal(400, "unknown product " + productId);
        }
        String purchaseToken = string(order, "purchaseToken");
        String key = purchaseToken != null ? "token:" + purchaseToken : "user:" + userId + ":" + productId;
        if (!validatedOrders.add(key)) throw new Refusal(409, "order already validated");
        synchronized (purchases) {
            purchases.computeIfAbsent(userId, u -> new LinkedHashMap<>())
                    .putIfAbsent(productId, now());
        }
        return new JsonPrimitive(true);
    }

    private JsonElement analytics(String userId, JsonObject body) throws Refusal {
        JsonElement events = body.get("events");
        if (events == null || !events.isJsonArray()) throw new Refusal(400, "events is required");
        for (JsonElement event : events.getAsJsonArray()) {
            if (!event.isJsonObject()) throw new Refusal(400, "an event must be an object");
        }
        for (JsonElement event : events.getAsJsonArray()) analyticsEvents.add(event.getAsJsonObject());
        return null;
    }

    private void serveImage(HttpExchange exchange, String method, String name) throws IOException, Refusal {
        if (!method.equals("GET") && !method.equals("HEAD")) throw new Refusal(405, "method not allowed");
        byte[] bytes = Catalog.image(name);
        if (bytes == null) throw new Refusal(404, "no image " + name);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JsonObject body(HttpExchange exchange) throws Refusal {
        try {
            JsonElement body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (!body.isJsonObject()) throw new Refusal(400, "a JSON object body is required");
            return body.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new Refusal(400, "malformed JSON body");
        }
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject envelope(JsonElement data, String code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        if (message != null) meta.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        envelope.add("meta", meta);
        return envelope;
    }

    private void sendData(HttpExchange exchange, JsonElement data) throws IOException {
        sendJson(exchange, 200, envelope(data, "0000", null));
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
