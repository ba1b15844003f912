/* Stand-in for okhttputils: a url-encoded form POST, or multipart when files are attached. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, params, headers, id);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // This stub skips a null key or value, here and in the multipart parts; the
                    // library adds every entry unchecked, and okhttp throws on null.
                    if (e.getKey() != null && e.getValue() != null) fb.add(e.getKey(), e.getValue());
                }
            }
            return fb.build();
        }
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) mb.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (PostFormBuilder.FileInput f : files) {
            String type = URLConnection.guessContentTypeFromName(f.filename);
            MediaType mt = MediaType.parse(type == null ? "application/octet-stream" : type);
            mb.addFormDataPart(f.key, f.filename, RequestBody.create(mt, f.file));
        }
        return mb.build();
    }

    @Override
    protected RequestBody wrapRequestBody(final RequestBody body, final Callback callback) {
        if (callback == null) return body;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // An unknown or zero content length gives progress 0 in this stub; the
                        // library divides by the length unguarded.
                        final float progress = total > 0 ? written * 1.0f / total : 0f;
                        OkHttpUtils.getInstance().runOnMain(() -> callback.inProgress(progress, total, id));
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                buffered.flush();
            }
        };
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
