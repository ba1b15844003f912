/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on the loopback address only
 * (127.0.0.1, port from the system property backend.port, default 18089, as the manifest's SERVER_API* meta-data say).
 *
 * How it works: a request's path (leading/trailing and doubled slashes folded) picks a handler; its parameters
 * are the query string plus the form body, as the app sends them (see Call). Handlers answer JSON objects with the
 * fields the app's beans read: errcode (0 = success) and errmsg, payload in top-level fields. State is kept in
 * memory by each part's handler class for as long as the process runs; reset() clears it for tests.
 *
 * Parts add their endpoints in a class of their own with a static install(Backend) method, named once in PARTS.
 * The app sends its parameters encrypted in one encrypt_data parameter (http/EncryptUtil); serve() decodes them
 * into Call.params before a handler sees them. routeRaw() is for the few endpoints that answer bytes (an image).
 * Who is calling: AccountApi.caller(call) gives the logged-in account for the call's accesstoken, or null
 * (answer AccountApi.tokenError(), errcode 1004).
 */
package com.ralvodor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class Backend {

    /** Each part's install method; a part adds itself here once. */
    private static final List<Consumer<Backend>> PARTS = new ArrayList<>();

    static {
        PARTS.add(ClassApi::install);
        PARTS.add(BabyMemoryApi::install);
        PARTS.add(HomeContactsApi::install);
        PARTS.add(ChatApi::install);
        PARTS.add(AccountApi::install);
        PARTS.add(StartApi::install);
        PARTS.add(AdsApi::install);
        PARTS.add(FamilyApi::install);
        PARTS.add(NearbyApi::install);
        PARTS.add(CommunityApi::install);
        PARTS.add(RewardsApi::install);
        PARTS.add(ClassMembersApi::install);
        PARTS.add(UploadApi::install);
        PARTS.add(KuaixinApi::install);
    }

    /** What a handler does with one call. */
    public interface Api {
        JsonObject handle(Call call) throws Exception;
    }

    /** What a handler that answers raw bytes (an image) does with one call. */
    public interface RawApi {
        Raw handle(Call call) throws Exception;
    }

    /** A raw reply: its content type and bytes. */
    public static final class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its path, method, headers and decoded parameters. */
    public static final class Call {
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The request body as it came (a multipart upload's parts are read from it). */
        public byte[] body = new byte[0];

        Call(String path, String method, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private static Backend instance;

    private final Map<String, Api> routes = new ConcurrentHashMap<>();
    private final Map<String, RawApi> rawRoutes = new ConcurrentHashMap<>();
    private final List<Runnable> resets = new ArrayList<>();
    private HttpServer server;

    private Backend() {
        // the pages that the manifest's URL meta-data name (VISITRUYUAN_URL, CREDIT_MALL_ENTRANCE_LOGIN, ...): a plain page each
        routeRaw("page/*", c -> new Raw("text/html; charset=utf-8",
                ("<html><body><p>" + c.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts the server once per process and returns it. */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend b = new Backend();
            for (Consumer<Backend> part : PARTS) {
                part.accept(b);
            }
            // the port may still be held by another run on this machine for a moment: retry for up to 30 s
            for (int attempt = 0; ; attempt++) {
                try {
                    b.listen(Integer.getInteger("backend.port", 18089));
                    break;
                } catch (IOException e) {
                    if (attempt >= 60) throw new IllegalStateException("backend stand-in could not listen", e);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        throw new IllegalStateException("backend stand-in could not listen", e);
                    }
                }
            }
            instance = b;
        }
        return instance;
    }

    /** Forgets all state the parts keep (between tests). */
    public static synchronized void reset() {
        if (instance != null) {
            for (Runnable r : instance.resets) {
                r.run();
            }
        }
    }

    public void route(String path, Api api) {
        routes.put(normalize(path), api);
    }

    /** Routes a path (or "folder/*": every path beneath folder) to a handler that answers bytes of its own content type. */
    public void routeRaw(String path, RawApi api) {
        rawRoutes.put(normalize(path), api);
    }

    public void onReset(Runnable r) {
        resets.add(r);
    }

    /** Page `page` (from 1) of `size` items of the list; empty past its end. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** A success reply carrying one member. */
    public static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "");
        return o;
    }

    public static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = normalize(ex.getRequestURI().getPath());
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        decodeEncrypted(params);
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        RawApi rawApi = rawRoutes.get(path);
        if (rawApi == null && path.indexOf('/') > 0) {
            // a raw route "folder/*" answers every path beneath folder (stored files by their key)
            rawApi = rawRoutes.get(path.substring(0, path.indexOf('/')) + "/*");
        }
        if (rawApi != null) {
            Raw raw;
            try {
                Call call = new Call(path, ex.getRequestMethod(), params, headers);
                call.body = body;
                raw = rawApi.handle(call);
            } catch (Exception e) {
                raw = new Raw("application/json; charset=utf-8",
                        error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            ex.sendResponseHeaders(200, raw.bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.bytes);
            }
            return;
        }
        Api api = routes.get(path);
        JsonObject reply;
        int status = 200;
        if (api == null) {
            status = 404;
            reply = error(404, "no such endpoint: " + path);
        } else {
            try {
                Call call = new Call(path, ex.getRequestMethod(), params, headers);
                call.body = body;
                reply = api.handle(call);
            } catch (Exception e) {
                status = 500;
                reply = error(500, String.valueOf(e));
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The app sends its parameters encrypted in one encrypt_data parameter (http/EncryptUtil: a JSON object,
     * gzipped, AES/CBC/PKCS5 with the app's key, Base64): they are decoded here into the plain parameters.
     */
    static void decodeEncrypted(Map<String, String> params) {
        String data = params.remove("encrypt_data");
        if (data == null || data.isEmpty()) return;
        try {
            byte[] key = java.security.MessageDigest.getInstance("MD5")
                    .digest("AES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                    new javax.crypto.spec.IvParameterSpec("0102030405060708".getBytes(StandardCharsets.US_ASCII)));
            byte[] zipped = cipher.doFinal(java.util.Base64.getMimeDecoder().decode(data));
            byte[] plain = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped)));
            JsonObject json = new com.google.gson.JsonParser().parse(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String k : json.keySet()) {
                params.put(k, json.get(k).isJsonNull() ? "" : json.get(k).getAsString());
            }
        } catch (Exception e) {
            // not the app's encoding: the parameter is left as it came
            params.put("encrypt_data", data);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
