/*
 * Paints the window's status bar a chosen colour, by default the app's colorPrimaryDark resource.
 */
package com.fenrator.unicorn.tool;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.fenrator.unicorn.R;

/**
 * Colours the status bar like the app's toolbars (colorPrimaryDark) on Android 5 and later.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Before Android 5 there is no status bar colour call, so nothing happens there, just as
        // with a null activity.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // While the translucent status flag is set, or the system-bar-background flag is missing,
        // the colour set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
