// A small replacement for okserver's upload manager (com.lzy.okserver), written from the app's
// callers. It keeps upload tasks by tag, in memory, and runs them on its own thread pool.
package com.lzy.okserver;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    private final XExecutor threadPool = new XExecutor(3);
    private final Map<String, UploadTask<?>> tasks = new LinkedHashMap<>();

    private OkUpload() {
    }

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** A new task under this tag; an earlier task with the same tag is removed first. */
    public static <T> UploadTask<T> request(String tag, PostRequest<T> request) {
        UploadTask<T> task = new UploadTask<>(tag, request, INSTANCE.threadPool);
        UploadTask<?> old;
        synchronized (INSTANCE.tasks) {
            old = INSTANCE.tasks.put(tag, task);
        }
        if (old != null) {
            old.remove();
        }
        return task;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }

    /** Starts every task that is not already waiting, running or finished. */
    public void startAll() {
        for (UploadTask<?> task : snapshot()) {
            task.start();
        }
    }

    /** Cancels and forgets every task, so their tags can be used again. */
    public void removeAll() {
        List<UploadTask<?>> all;
        synchronized (tasks) {
            all = new ArrayList<>(tasks.values());
            tasks.clear();
        }
        for (UploadTask<?> task : all) {
            task.remove();
        }
    }

    private List<UploadTask<?>> snapshot() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }
}
