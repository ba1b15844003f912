/*
 * An OkHttp interceptor that records each call in an HttpTransaction and stores it in the log
 * database from LogDbHolder. intercept fills the transaction from the request, reads a text
 * request body and passes it through decodeUrlBody, lets the chain proceed, then records the
 * response and reads its body from a buffered copy so the caller still receives it. Response text
 * goes through decryptJsonField; both decoders end in decrypt, which base64-decodes, AES-decrypts
 * with encryptKey and gunzips, returning its input unchanged whenever a step fails.
 * saveTransaction hands each write to one background HandlerThread, so inserts run off the network
 * thread in posting order.
 */
package com.ralvodor.http.interceptor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ralvodor.http.Base64Codec;
import com.ralvodor.http.EncryptUtil;
import com.ralvodor.qncrc.codec.binary.StringCodec;
import com.ralvodor.util.AppLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = "ChuckInterceptor";

    /**
     * Upper bound in bytes for logged body text in readBody and for the gzip peek in peekSource;
     * 250000 by default.
     */
    private long maxContentLength = 250000L;

    // 数据库保存处理
    private DbUtils dbUtils;
    private Handler handler;
    // 线程处理
    private HandlerThread handlerThread;
    private String encryptKey;

    /**
     * The database is obtained with the application context, and a dedicated HandlerThread is
     * started here; its looper backs the handler that saveTransaction posts to.
     */
    public LogInterceptor(Context context) {
        dbUtils = LogDbHolder.getDb(context.getApplicationContext());
        // Key that decrypt uses for AES on both request and response bodies.
        encryptKey = "AES_KEY_PLACEHOLDER";
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Set the maximum length for request and response content before it's truncated. Warning:
     * setting this value too high may cause unexpected results.
     *
     * @param max Max content length for request and response before it's truncated
     */
    public LogInterceptor setMaxContentLength(long max) {
        // Affects only calls made after it returns, since readBody and peekSource read the field
        // on each call.
        maxContentLength = max;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        final HttpTransaction transaction = new HttpTransaction();
        transaction.a(new Date());
        transaction.b(request.method());
        transaction.i(request.url().toString());
        transaction.a(request.headers());

        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                transaction.e(requestBody.contentType().toString());
            }
            if (requestBody.contentLength() != -1) {
                transaction.a(requestBody.contentLength());
            }
        }

        // The flag is true unless Content-Encoding names something other than identity or gzip,
        // e.g. "br" gives false and a missing header gives true.
        transaction.a(!isBodyEncoded(request.headers()));

        if (hasRequestBody && transaction.i()) {
            // The request body is written into the buffer obtained from maybeGunzip, and that
            // buffer is then inspected.
            Buffer source = maybeGunzip(
                    new Buffer(), isGzipped(request.headers())).buffer();
            requestBody.writeTo(source);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (isPlainText(source)) {
                String mReadBody = readBody(source, charset);
                try {
                    // Any failure while decoding is only printed, so the raw body text is still
                    // recorded.
                    mReadBody = decodeUrlBody(mReadBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transaction.d(mReadBody);
            } else {
                transaction.b(false);
            }
        }

        long startNs = System.nanoTime();
        Response response;
        // On failure the error text is recorded and the transaction saved before the exception is
        // rethrown, so the call fails just as it would without this interceptor.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            transaction.a(e.toString());
            saveTransaction(transaction);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        transaction.a(response.request().headers());
        transaction.b(new Date());
        transaction.c(tookMs);
        transaction.c(response.protocol().toString());
        transaction.a(response.code());
        transaction.h(response.message());
        transaction.b(responseBody.contentLength());
        if (responseBody.contentType() != null) {
            transaction.g(responseBody.contentType().toString());
        }

        transaction.b(response.headers());
        transaction.b(!isBodyEncoded(response.headers()));

        // request(Long.MAX_VALUE) buffers the whole body in memory, and reading from a clone below
        // leaves that buffer intact for the caller.
        if (HttpHeaders.b(response) && transaction.n()) {
            BufferedSource responseBodySource = peekSource(response);
            responseBodySource.request(Long.MAX_VALUE);
            Buffer responseBuffer = responseBodySource.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    saveTransaction(transaction);
                    return response;
                }
            }

            if (isPlainText(responseBuffer)) {
                String readContent = readBody(responseBuffer.clone(), charset);
                String decryptData = decryptJsonField(readContent);
                transaction.f(decryptData);
            } else {
                transaction.b(false);
            }
            // The buffered byte count is passed to the transaction after the body text.
            transaction.b(responseBuffer.size());
        }

        saveTransaction(transaction);

        return response;
    }

    private void saveTransaction(final HttpTransaction transaction) {
        // The save is skipped when there is no database or when p() is null or at least 6000.
        Long aLong = transaction.p();
        if (dbUtils == null) {
            return;
        }
        if (aLong == null || aLong >= 6000) {
            return;
        }
        // The insert runs on the HandlerThread; a DbException is printed and the entry dropped,
        // while the network call goes on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dbUtils.c(transaction);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Judges text by at most the first 64 bytes and 16 code points: any control character that is
     * not whitespace means binary, so a leading tab passes and a NUL byte fails. An empty buffer
     * counts as text, and a multi-byte character cut off at the prefix end raises EOFException,
     * which counts as binary.
     */
    private boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private boolean isBodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    private boolean isGzipped(Headers headers) {
        final String contentEncoding = headers.get("Content-Encoding");
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            return true;
        }
        return false;
    }

    /**
     * Reads at most maxContentLength bytes, e.g. a 300000-byte body with the default limit yields
     * 250000 bytes of text followed by the truncation marker.
     */
    private String readBody(Buffer source, Charset charset) {
        String result = "";
        long bodySize = source.size();
        long maxBytes = Math.min(bodySize, maxContentLength);
        try {
            result += source.readString(maxBytes, charset);
        } catch (EOFException e) {
            result += "\\n\\n--- Unexpected end of content ---";
        }
        if (bodySize > maxContentLength) {
            result += "\\n\\n--- Content truncated ---";
        }
        return result;
    }

    private BufferedSource maybeGunzip(BufferedSource source, boolean isGzipped) {
        return (isGzipped) ? Okio.buffer(new GzipSource(source)) : source;
    }

    /**
     * For gzip responses at most maxContentLength bytes are peeked; a peek shorter than the limit
     * holds the whole compressed body and is returned gunzipped, otherwise the body's own source
     * is returned.
     */
    private BufferedSource peekSource(Response response) throws IOException {
        if (isGzipped(response.headers())) {
            BufferedSource peekedBody = response.peekBody(maxContentLength).source();
            if (peekedBody.buffer().size() < maxContentLength) {
                return maybeGunzip(peekedBody, true);
            } else {
                Log.w(TAG, "gzip encoded response was too long");
            }
        }
        ResponseBody body = response.body();
        return body.source();
    }

    /**
     * Strings of 13 characters or fewer are returned as given; longer ones lose their first 13
     * characters, are URL-decoded as UTF-8 and then passed to decrypt.
     */
    private String decodeUrlBody(String bodyStr) {
        if (bodyStr == null || bodyStr.length() <= 13) return bodyStr;
        try {
            String ent = bodyStr.substring(13);
            String decode = URLDecoder.decode(ent, "utf-8");
            return decrypt(decode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bodyStr;
    }

    /**
     * Input that is not a JSON object, or lacks a string "encrypt_data" field, throws
     * JSONException and is returned unchanged.
     */
    private String decryptJsonField(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String encrypt_data = object.getString("encrypt_data");
            return decrypt(encrypt_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the input unchanged when the key or input is empty, when decoding yields an empty
     * string, or when any step throws.
     */
    private String decrypt(String encrypt) {
        if (TextUtils.isEmpty(encryptKey)) return encrypt;
        try {
            if (TextUtils.isEmpty(encrypt) || TextUtils.isEmpty(encryptKey)) {
                AppLog.logErrorTagged("encrypt_data", "resp_empty" + encrypt, new Object[0]);
                return encrypt;
            } else {
                // base64解码，再解密
                byte[] decodeBase64Bytes = Base64Codec.decodeBase64(encrypt);
                byte[] aesBytes = EncryptUtil.decryptAesBytes(decodeBase64Bytes, encryptKey);
                byte[] bytes = EncryptUtil.gunzipBytes(aesBytes);
                String s = StringCodec.newString(bytes);
                if (!TextUtils.isEmpty(s)) {
                    return s;
                }
                return encrypt;
            }
        } catch (Exception e) {
            AppLog.logErrorTagged("encrypt_data", "resp_emptyerror" + e.getMessage(), new Object[0]);
            AppLog.logErrorTagged("encrypt_data", "resp_emptyerror" + encrypt, new Object[0]);
        }

        return encrypt;

    }

}
