// Stands in for com.tencent.tauth.Tencent of the QQ open SDK (not served here). There is no QQ app here, so a share
// to QQ or Qzone goes nowhere: the listener hears onError with a UiError saying QQ is not installed (posted to the
// main looper, as the SDK answers later). QQ never answers through an activity result, so none is routed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoQQ(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoQQ(listener, "shareToQzone");
    }

    public void releaseResource() {
    }

    /** Routes a QQ activity result to the listener; QQ is never started here, so there is none and it answers false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Hands a QQ result to the listener; QQ never answers here, so there is nothing to hand over. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    private void reportNoQQ(final IUiListener listener, final String call) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ",
                        call + " (appId " + appId + "): QQ is not installed on this device"));
            }
        });
    }
}
