// A small replacement for okserver's upload task (com.lzy.okserver), written from the app's callers.
// It runs one request on OkUpload's pool and reports to its listeners on the main thread. Tasks
// live in memory only (save() keeps nothing on disk), and they run in the order they start;
// the priority is kept but not used.
package com.lzy.okserver.upload;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadTask<T> implements Runnable {

    /** Shortest gap between two onProgress calls. */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final PostRequest<T> request;
    private final Executor executor;
    private final Progress progress = new Progress();
    private final List<UploadListener<T>> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int priority;
    private boolean removed;
    private Call call;

    public UploadTask(String tag, PostRequest<T> request, Executor executor) {
        this.request = request;
        this.executor = executor;
        progress.tag = tag;
    }

    public UploadTask<T> priority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Nothing is stored on disk; the task is already held by OkUpload. */
    public UploadTask<T> save() {
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Queues the task unless it is already waiting, running, finished or removed. */
    public void start() {
        // okserver's own start throws an IllegalStateException unless save() was called first,
        // while this stub starts a task whether or not save() was called.
        synchronized (this) {
            if (removed || progress.status == Progress.WAITING || progress.status == Progress.LOADING
                    || progress.status == Progress.FINISH) {
                return;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
            progress.fraction = 0;
        }
        executor.execute(this);
    }

    /** Cancels the upload if it is running; onRemove follows, and no other callback after it. */
    public void remove() {
        Call running;
        synchronized (this) {
            if (removed) {
                return;
            }
            // okserver's own remove also takes the task out of OkUpload and out of its database,
            // while this stub only marks and cancels it, so OkUpload keeps the entry until
            // removeAll runs or request reuses the same tag.
            removed = true;
            running = call;
        }
        if (running != null) {
            running.cancel();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners) {
                    listener.onRemove(progress);
                }
                listeners.clear();
            }
        });
    }

    /** The upload itself, on a pool thread. */
    @Override
    public void run() {
        Call current;
        try {
            synchronized (this) {
                if (removed || progress.status != Progress.WAITING) {
                    return;
                }
                progress.status = Progress.LOADING;
                okhttp3.Request raw = request.createOkRequest();
                if (raw.body() != null) {
                    raw = raw.newBuilder().method(raw.method(), new CountingBody(raw.body())).build();
                }
                call = OkGo.getInstance().getOkHttpClient().newCall(raw);
                current = call;
            }
        } catch (Throwable e) {
            fail(e);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners) {
                    listener.onStart(progress);
                }
            }
        });
        try (okhttp3.Response response = current.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            Converter<T> converter = request.getConverter();
            if (converter == null) {
                throw new IllegalStateException("upload request has no converter");
            }
            final T result = converter.convertResponse(response);
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            post(new Runnable() {
                @Override
                public void run() {
                    for (UploadListener<T> listener : listeners) {
                        listener.onProgress(progress);
                    }
                    for (UploadListener<T> listener : listeners) {
                        listener.onFinish(result, progress);
                    }
                }
            });
        } catch (Throwable e) {
            fail(e);
        } finally {
            synchronized (this) {
                call = null;
            }
        }
    }

    private void fail(Throwable e) {
        progress.exception = e;
        progress.status = Progress.ERROR;
        post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners) {
                    listener.onError(progress);
                }
            }
        });
    }

    /** Runs on the main thread unless the task has been removed by then. */
    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isRemoved;
                synchronized (UploadTask.this) {
                    isRemoved = removed;
                }
                if (!isRemoved) {
                    runnable.run();
                }
            }
        });
    }

    /** Counts the bytes sent and reports onProgress, at most every PROGRESS_INTERVAL_MS. */
    private final class CountingBody extends RequestBody {

        private final RequestBody delegate;

        CountingBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            progress.totalSize = contentLength();
            progress.currentSize = 0;
            Sink counting = new ForwardingSink(sink) {
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.currentSize += byteCount;
                    if (progress.totalSize > 0) {
                        progress.fraction = Math.min(1f, progress.currentSize * 1f / progress.totalSize);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (UploadListener<T> listener : listeners) {
                                    listener.onProgress(progress);
                                }
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
