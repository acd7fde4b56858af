package com.fenrator.unicorn.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One loading spinner for the whole app. show replaces a spinner that is already up; dismiss is safe to call when
 * nothing shows, and more than once.
 */
public class LoadingDialog {

    private static Dialog sDialog;

    public static void show(Context context) {
        dismiss();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            sDialog = dialog;
        } catch (RuntimeException e) {
            // a window that is gone (activity destroyed) cannot host the spinner
            sDialog = null;
        }
    }

    public static void dismiss() {
        Dialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // its window is already gone
            }
        }
    }

    public static boolean isShowing() {
        return sDialog != null && sDialog.isShowing();
    }
}
