package com.fenrator.unicorn.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, for work that must leave a worker thread (the QQ share calls).
 */
public class ThreadManager {

    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
