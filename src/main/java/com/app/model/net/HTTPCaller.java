/*
 * Sends GET, form POST, multipart POST and DELETE requests on one shared OkHttp client and turns
 * each response into the requested class. Each request goes through newRequest, which parses the
 * url and adds headers, then through execute, which reads the body and parses it with Gson.
 * deliver then posts the result to the main thread, and a bad url, network error or unparseable
 * body ends as null. Common fields go out as query parameters on GET and as body fields on both
 * kinds of POST. DELETE and downloads carry none, and downloads report progress instead of a
 * parsed result.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;

import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.github.lizhangqu.coreprogress.ProgressUIListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：请求带上 RuntimeData 的请求头和公共参数，返回的 JSON 解析成给定的类，
 * 回调在主线程执行；网络失败或返回无法解析时回调 null。
 */
public class HTTPCaller {
    private static final String TAG = "HTTPCaller";
    /**
     * Created lazily by the synchronized Instance().
     */
    private static HTTPCaller instance;
    /**
     * One client serves all calls: 15 s to connect, 30 s between reads.
     */
    private final OkHttpClient client;
    /**
     * Main-thread handler used both for result callbacks and for download progress.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Pairs appended to later requests; addCommonField keeps each name in the list at most once.
     */
    private final List<NameValuePair> commonFields = new ArrayList<>();

    private HTTPCaller() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * 之后的每个请求都会带上这个参数
     */
    public void addCommonField(String key, String value) {
        // Removing inside the for-each works only because the loop breaks at once; going on would
        // throw ConcurrentModificationException. A replaced key moves to the end, so setting "a"
        // again after "b" sends b first, then a.
        for (NameValuePair pair : commonFields) {
            if (pair.getName().equals(key)) {
                commonFields.remove(pair);
                break;
            }
        }
        commonFields.add(new NameValuePair(key, value));
    }

    /**
     * A url that HttpUrl cannot parse reaches the callback as null without any request being made.
     */
    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, null);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (NameValuePair pair : commonFields) {
            builder.addQueryParameter(pair.getName(), pair.getValue());
        }
        execute(cls, newRequest(builder.build().toString(), null).get().build(), callback);
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback, boolean cache) {
        get(cls, url, callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        post(cls, "", url, null, params, callback);
    }

    public <T> void post(Class<T> cls, String tag, String url, Header[] headers, List<NameValuePair> params,
                         RequestDataCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // The caller's params come first, then the common fields; any pair whose value is null is
        // left out of the body.
        for (NameValuePair pair : withCommonFields(params)) {
            if (pair.getValue() != null) {
                body.add(pair.getName(), pair.getValue());
            }
        }
        // Headers passed in replace RuntimeData's headers entirely instead of adding to them.
        Request.Builder request = newRequest(url, headers);
        if (request == null) {
            deliver(callback, null);
            return;
        }
        execute(cls, request.post(body.build()).build(), callback);
    }

    public <T> void postFile(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        postFile(cls, url, params, null, null, callback, false);
    }

    public <T> void postFile(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback,
                             boolean cache) {
        postFile(cls, url, params, null, null, callback, cache);
    }

    /**
     * 以 multipart 提交；isFile 的参数作为文件上传，fileKey 不为空时 data 作为该名字的文件内容上传。
     */
    public <T> void postFile(Class<T> cls, String url, List<NameValuePair> params, String fileKey, byte[] data,
                             RequestDataCallback<T> callback, boolean cache) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (NameValuePair pair : withCommonFields(params)) {
            if (pair.getValue() == null) {
                continue;
            }
            if (pair.isFile()) {
                File file = new File(pair.getValue());
                // A file pair whose path doesn't exist is left out, and the request still goes
                // ahead without it.
                if (file.exists()) {
                    body.addFormDataPart(pair.getName(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            } else {
                body.addFormDataPart(pair.getName(), pair.getValue());
            }
        }
        // The raw data part uses fileKey as both field name and file name; if either fileKey or
        // data is null, no such part is added.
        if (fileKey != null && data != null) {
            body.addFormDataPart(fileKey, fileKey,
                    RequestBody.create(MediaType.parse("application/octet-stream"), data));
        }
        // Multipart requests always use RuntimeData's headers.
        Request.Builder request = newRequest(url, null);
        if (request == null) {
            deliver(callback, null);
            return;
        }
        execute(cls, request.post(body.build()).build(), callback);
    }

    public <T> void postFileCancel(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        postFile(cls, url, params, callback);
    }

    public <T> void delete(Class<T> cls, String tag, String url, Header[] headers, RequestDataCallback<T> callback) {
        Request.Builder request = newRequest(url, headers);
        if (request == null) {
            deliver(callback, null);
            return;
        }
        execute(cls, request.delete().build(), callback);
    }

    public void downloadFile(String url, String path, ProgressUIListener listener) {
        download(url, path, null, listener);
    }

    public void downloadFileWithRange(String url, String path, String range, ProgressUIListener listener) {
        download(url, path, range, listener);
    }

    /**
     * Downloads skip Gson and result callbacks. A bad url, a network failure or a non-2xx answer
     * is only logged, and the listener gets no call.
     */
    private void download(String url, final String path, final String range, final ProgressUIListener listener) {
        Request.Builder request = newRequest(url, null);
        if (request == null) {
            return;
        }
        if (range != null) {
            // Example: range "1024" sends "Range: bytes=1024-", which asks for everything from
            // byte 1024 on.
            request.header("Range", "bytes=" + range + "-");
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e(TAG, "download failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    MLog.e(TAG, "download failed: " + response.code());
                    response.close();
                    return;
                }
                File file = new File(path);
                // mkdirs runs only when the path has a parent directory, and its result isn't
                // checked, so a failure shows up when the stream opens.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // Appends only when the server honoured the range with 206 Partial Content; a
                // plain 200 rewrites the file from the start.
                boolean append = range != null && response.code() == 206;
                // contentLength is -1 when unknown. For a partial response it counts only the
                // remaining bytes, so progress covers just this part.
                final long total = response.body().contentLength();
                long done = 0;
                InputStream in = response.body().byteStream();
                FileOutputStream out;
                try {
                    // If the file can't be opened, the response is closed before rethrowing,
                    // because the finally below doesn't cover this step.
                    out = new FileOutputStream(file, append);
                } catch (IOException e) {
                    response.close();
                    throw e;
                }
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    long start = System.currentTimeMillis();
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Copied into a final local because the posted Runnable runs later while
                        // done keeps changing.
                        final long current = done;
                        // Elapsed time is floored at 1 ms so the speed never divides by zero; e.g.
                        // 500000 bytes after 250 ms gives 0.25 s and 2000000 bytes per second.
                        final float seconds = Math.max(1, System.currentTimeMillis() - start) / 1000f;
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // With an unknown total (-1) the fraction is reported as 0.
                                    listener.onUIProgressChanged(current, total,
                                            total > 0 ? current * 1f / total : 0, current / seconds);
                                }
                            });
                        }
                    }
                } finally {
                    // Closes both the file and the response even when a read or write throws, so
                    // no handle or connection is left open.
                    out.close();
                    response.close();
                }
                // Finish is posted after every progress post, so on the main thread it arrives
                // last.
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUIProgressFinish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a fresh list so the caller's list is never modified; null params yield just the
     * common fields.
     */
    private List<NameValuePair> withCommonFields(List<NameValuePair> params) {
        List<NameValuePair> all = new ArrayList<>();
        if (params != null) {
            all.addAll(params);
        }
        all.addAll(commonFields);
        return all;
    }

    /**
     * Returns null for a null or unparseable url; callers turn that into a null callback, or into
     * nothing for downloads.
     */
    private Request.Builder newRequest(String url, Header[] headers) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            MLog.e(TAG, "bad url: " + url);
            return null;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        // RuntimeData's headers apply only when the caller passes none; if those are null too, the
        // request carries no extra headers.
        if (headers == null) {
            headers = RuntimeData.getInstance().getHeaders();
        }
        if (headers != null) {
            for (Header header : headers) {
                // header() replaces any earlier value of the same name, so a later duplicate wins.
                if (header != null && header.getValue() != null) {
                    builder.header(header.getName(), header.getValue());
                }
            }
        }
        return builder;
    }

    /**
     * Runs on OkHttp's background thread, and every path ends in exactly one deliver call.
     */
    private <T> void execute(final Class<T> cls, Request request, final RequestDataCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e(TAG, call.request().url() + " failed: " + e);
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked; the body of any response is parsed the same way.
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    MLog.e(TAG, call.request().url() + " failed: " + e);
                    deliver(callback, null);
                    return;
                } finally {
                    // Closing in finally releases the connection whether or not reading succeeded.
                    response.close();
                }
                T result = null;
                try {
                    // Gson returns null for an empty body, and a JSON shape that doesn't fit cls
                    // throws, which is caught below; both reach the callback as null.
                    result = gson.fromJson(body, cls);
                } catch (RuntimeException e) {
                    MLog.e(TAG, call.request().url() + " unreadable: " + e);
                }
                deliver(callback, result);
            }
        });
    }

    /**
     * A null callback means nobody is told. Otherwise the result, null included, always goes to
     * the main thread.
     */
    private <T> void deliver(final RequestDataCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(result);
            }
        });
    }
}
