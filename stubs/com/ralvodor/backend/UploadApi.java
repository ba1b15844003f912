/*
 * Stand-in for the image/video storage service the app uploads to with the Qiniu SDK (upload/BaseUploader): the
 * SDK's form upload is a multipart POST to the upload host's root with the parts token, key and file. The token
 * is checked as the service does (access key, HMAC-SHA1 of the put policy with the secret key the manifest gives
 * the app, scope bucket:key, deadline); a stored file answers {key, hash} with the file's Qiniu etag.
 * A file larger than the SDK's 4 MB threshold comes by its resumable upload: mkblk/<block size> opens a block with
 * its first chunk, bput/<ctx>/<offset> adds the next chunks (each answered with ctx and the chunk's CRC32, which the
 * SDK checks), mkfile/<size>/key/<base64 key> joins the blocks its body lists; the token comes as "UpToken <token>".
 * Stored images are served at qiniu-image/<key> (the manifest's QINIU_IMAGE_HOST).
 * refuse(true) makes the service fail every upload (HTTP 500), as when it is down.
 */
package com.ralvodor.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UploadApi {

    /** The keys the app signs its upload tokens with (manifest QINIU_ACCESS_KEY / QINIU_SECRET_KEY). */
    private static final String ACCESS_KEY = "local-upload-ak";
    private static final String SECRET_KEY = "local-upload-sk";
    private static final int BLOCK = 4 * 1024 * 1024;

    /** Stored files by key. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static volatile boolean refusing;
    /** Blocks of resumable uploads in progress by their ctx. */
    private static final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    private UploadApi() {
    }

    static void install(Backend b) {
        b.route("", UploadApi::upload);
        b.routeRaw("qiniu-image/*", UploadApi::file);
        b.routeRaw("mkblk/*", UploadApi::chunk);
        b.routeRaw("bput/*", UploadApi::chunk);
        b.routeRaw("mkfile/*", UploadApi::joinBlocks);
        b.onReset(() -> {
            files.clear();
            blocks.clear();
            refusing = false;
        });
    }

    /** While true every upload fails with a server error. */
    public static void refuse(boolean refuse) {
        refusing = refuse;
    }

    /** Stores a file under the key as an upload does; returns the address it is served at. */
    public static String store(String key, byte[] data) {
        files.put(Backend.normalize(key), data);
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/qiniu-image/" + key;
    }

    /** How many files the service holds. */
    public static int fileCount() {
        return files.size();
    }

    private static JsonObject upload(Backend.Call c) throws Exception {
        if (refusing) {
            throw new IllegalStateException("storage service unavailable");
        }
        Map<String, byte[]> parts = multipart(c.headers.get("content-type"), c.body);
        return store(text(parts.get("token")), text(parts.get("key")), parts.get("file"));
    }

    /** Stores the file under the key when the token allows it; answers {key, hash} or the service's error. */
    private static JsonObject store(String token, String key, byte[] file) throws Exception {
        String refused = refusal(token);
        if (refused != null) {
            return qiniuError(refused);
        }
        // A key must match a bucket:key scope here, so a bucket-only scope or a form with no key
        // part (text gives "") is refused. Qiniu accepts a scope that names just the bucket for
        // any new key, and it names a keyless upload by its etag.
        if (file == null || !scope(token).endsWith(":" + key)) {
            return qiniuError("key doesn't match with scope");
        }
        files.put(Backend.normalize(key), file); // as its address path reads it
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", etag(file));
        return o;
    }

    /** Why the service refuses the token (not signed with the app's keys, or expired), or null. */
    private static String refusal(String token) throws Exception {
        String[] t = token.split(":");
        if (t.length != 3 || !ACCESS_KEY.equals(t[0]) || !t[1].equals(sign(t[2]))) {
            return "bad token";
        }
        return policy(token).get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    private static JsonObject policy(String token) {
        return new JsonParser().parse(new String(Base64.getUrlDecoder().decode(token.split(":")[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String scope(String token) {
        return policy(token).get("scope").getAsString();
    }

    /** mkblk/<size> opens a block with its first chunk; bput/<ctx>/<offset> adds a chunk at the block's end. */
    private static Backend.Raw chunk(Backend.Call c) throws Exception {
        String refused = refusing ? "storage service unavailable" : refusal(uploadToken(c));
        if (refused != null) {
            return json(qiniuError(refused));
        }
        String[] p = c.path.split("/");
        String ctx = p[0].equals("mkblk") ? UUID.randomUUID().toString() : p[1];
        byte[] block = p[0].equals("mkblk") ? new byte[0] : blocks.get(ctx);
        if (block == null || p[0].equals("bput") && Long.parseLong(p[2]) != block.length) {
            return json(qiniuError("invalid context"));
        }
        byte[] grown = Arrays.copyOf(block, block.length + c.body.length);
        System.arraycopy(c.body, 0, grown, block.length, c.body.length);
        blocks.put(ctx, grown);
        CRC32 crc = new CRC32();
        crc.update(c.body);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("checksum", etag(c.body));
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", grown.length);
        return json(o);
    }

    /** mkfile/<size>[/mimeType/../fname/..]/key/<base64 key>: the blocks whose ctxs the body lists, in order, stored as one file. */
    private static Backend.Raw joinBlocks(Backend.Call c) throws Exception {
        if (refusing) {
            return json(qiniuError("storage service unavailable"));
        }
        // Only the size and key segments are read; this stub skips the mimeType and fname
        // segments, while Qiniu records the MIME type given there with the file.
        String[] p = c.path.split("/");
        int k = Arrays.asList(p).indexOf("key");
        String key = k > 0 && k + 1 < p.length ? new String(Base64.getUrlDecoder().decode(p[k + 1]), StandardCharsets.UTF_8) : "";
        java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        for (String ctx : text(c.body).split(",")) {
            byte[] block = blocks.remove(ctx);
            if (block == null) {
                return json(qiniuError("invalid context"));
            }
            file.write(block);
        }
        if (file.size() != Long.parseLong(p[1])) {
            return json(qiniuError("file size doesn't match"));
        }
        return json(store(uploadToken(c), key, file.toByteArray()));
    }

    /** The token of a resumable upload's request (header "Authorization: UpToken <token>"). */
    private static String uploadToken(Backend.Call c) {
        String auth = c.headers.get("authorization");
        return auth == null ? "" : auth.substring(auth.indexOf(' ') + 1);
    }

    private static Backend.Raw json(JsonObject o) {
        return new Backend.Raw("application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A stored file by the key after qiniu-image/ (any processing query is ignored). */
    private static Backend.Raw file(Backend.Call c) {
        byte[] file = files.get(c.path.substring("qiniu-image/".length()));
        if (file == null) {
            throw new IllegalArgumentException("no such file: " + c.path);
        }
        // This stub serves every stored file as image/jpeg, whatever it holds; Qiniu serves a file
        // with the MIME type recorded for it at upload.
        return new Backend.Raw("image/jpeg", file);
    }

    private static JsonObject qiniuError(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    /** Qiniu's etag: SHA-1 of the file (0x16), or of the 4 MB blocks' SHA-1s (0x96), URL-safe base64. */
    static String etag(byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix;
        if (data.length <= BLOCK) {
            prefix = 0x16;
            digest = sha1.digest(data);
        } else {
            prefix = (byte) 0x96;
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                all.update(sha1.digest(Arrays.copyOfRange(data, off, Math.min(data.length, off + BLOCK))));
            }
            digest = all.digest();
        }
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so positions in the string are positions in the body
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int at = s.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (s.startsWith("--", start)) break;
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String head = s.substring(start, headersEnd);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            at = next + 2;
        }
        return parts;
    }
}
