// A small replacement for OkGo's POST request (com.lzy.okgo), written from the app's callers.
// The body is the upJson text (application/json), else a multipart form when a file was added,
// else a url-encoded form of the string params.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private String json;
    private final List<String[]> stringParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        // OkGo's own params replaces an earlier value for the same key by default and skips a null
        // value, while this stub appends every call, so a repeated key is sent more than once, and
        // a null value goes out as an empty string.
        stringParams.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    /** A multipart file part; the form field name is the key. */
    public PostRequest<T> params(String key, File file) {
        fileParams.add(new Object[]{key, file});
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody createRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : stringParams) {
                builder.addFormDataPart(p[0], p[1]);
            }
            for (Object[] p : fileParams) {
                File file = (File) p[1];
                builder.addFormDataPart((String) p[0], file.getName(),
                        RequestBody.create(guessMediaType(file), file));
            }
            return builder.build();
        }
        if (!stringParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String[] p : stringParams) {
                builder.add(p[0], p[1]);
            }
            return builder.build();
        }
        return RequestBody.create(null, new byte[0]);
    }

    private static MediaType guessMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }
}
