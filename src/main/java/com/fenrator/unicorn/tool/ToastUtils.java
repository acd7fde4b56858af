package com.fenrator.unicorn.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts without a Context at the call site: the Application hands its context over in onCreate (init).
 * A null or empty message shows nothing; a call from a worker thread is posted to the main thread.
 */
public class ToastUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 屏幕中间显示
     */
    public static void showCenter(String msg) {
        showCenter((CharSequence) msg);
    }

    public static void showCenter(CharSequence msg) {
        show(sContext, msg, Toast.LENGTH_SHORT, true);
    }

    /**
     * 默认位置显示
     */
    public static void showDef(Context context, String msg) {
        show(context != null ? context.getApplicationContext() : sContext, msg, Toast.LENGTH_SHORT, false);
    }

    /**
     * 屏幕中间长时间显示
     */
    public static void showLong(String msg) {
        show(sContext, msg, Toast.LENGTH_LONG, true);
    }

    private static void show(final Context context, final CharSequence msg, final int duration, final boolean center) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration, center);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
