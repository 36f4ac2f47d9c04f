/*
 * Runs submitted tasks on one shared, fixed pool of three threads. Tasks beyond three wait in the
 * pool's queue until a thread is free.
 */
package com.rm.bus100.utils.request;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 任务管理器
 */
public class TaskExecutor {

    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(3);

    public static void execute(Runnable task) {
        executor.execute(task);
    }

}
