/*
 * Tells whether the calling thread is Android's main thread by comparing Loopers.
 */
package com.fenrator.unicorn.util;

import android.os.Looper;

public class ThreadUtils {

    /**
     * 判断是否为主线程
     *
     * @return true 是主线程，false不是主线程
     */
    public static boolean isOnMainThread() {
        // A thread with no Looper gets null from myLooper, which never matches the main Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
