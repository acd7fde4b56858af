/*
 * Places a dialog's window at full width against a chosen edge, with its own height. fullWidthAt
 * sets the gravity, size and offset, and atBottom pins the window to the bottom. It has to run
 * once the window exists, as in onStart.
 */
package com.fenrator.unicorn.tool;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings shared by the dialogs that sit at the bottom (or top) of the screen at full width.
 */
class BottomDialogs {

    static void fullWidthAt(Dialog dialog, int gravity, int y) {
        // A null dialog or a null window does nothing.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        // y is measured from the gravity edge.
        params.y = y;
        window.setAttributes(params);
    }

    static void atBottom(Dialog dialog) {
        fullWidthAt(dialog, Gravity.BOTTOM, 0);
    }
}
