/*
 * Moves work between the Android main thread and a shared pool of ten background threads.
 * Background calls wrap the task in a delaying runnable that sleeps on a pool thread, so a long
 * delay keeps that thread busy. Main-thread calls use an RxJava Flowable that is delayed on a
 * timer and observed on the main scheduler.
 */
package com.welvodor.utils;

import android.annotation.SuppressLint;
import android.os.Looper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具
 */
public class ThreadUtils {
    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs inline and synchronously. From any other thread it is
        // posted, so it runs later and the caller does not wait.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            runOnMainThreadDelayed(runnable, 0L);
        }
    }

    public static void runInBackground(Runnable runnable) {
        runInBackgroundDelayed(runnable, 0L);
    }

    public static Future submitInBackground(Runnable runnable) {
        return submitInBackgroundDelayed(runnable, 0L);
    }

    public static void runInBackgroundDelayed(Runnable runnable, long delayMillis) {
        executor.execute(new DelayedRunnable(delayMillis, runnable));
    }

    public static Future submitInBackgroundDelayed(Runnable runnable, long delayMillis) {
        // Because the submitted task is a Runnable, the returned Future's get() yields null once
        // the task finishes.
        return executor.submit(new DelayedCallable(delayMillis, runnable));
    }

    @SuppressLint("CheckResult")
    public static void runOnMainThreadDelayed(final Runnable runnable, long delayMillis) {
        // The single item reaches a subscriber built with the runnable on the main thread after
        // the delay. The Disposable from subscribe is not kept, so the call cannot be cancelled.
        Flowable.just(1)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HCTask$1(runnable));
    }
}
