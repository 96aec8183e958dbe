/*
 * Hands out one lazily created cached thread pool shared by all callers.
 */
package com.welverex.sns.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work. It grows as needed.
 */
public class ThreadPoolUtil {

    private static ExecutorService executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            // A cached pool reuses idle threads and starts new ones without limit while all are
            // busy.
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
