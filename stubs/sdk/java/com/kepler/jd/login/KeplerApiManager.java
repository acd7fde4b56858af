// Stands in for com.kepler.jd.login.KeplerApiManager of JD's Kepler SDK (not served here), which opens JD pages in
// its own web view. Here the URL goes to the app's own web page screen instead:
// com.fenrator.unicorn.activity.coupon.WebActivity with the extras "url" and "title", started from the application
// (named by string, so the SDK stand-ins compile without the app's screens).
package com.kepler.jd.login;

import android.content.Context;
import android.content.Intent;

import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

public class KeplerApiManager {

    private static final String WEB_ACTIVITY = "com.fenrator.unicorn.activity.coupon.WebActivity";
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public void openJDUrlWebViewPage(String url, KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        Context app = application();
        Intent intent = new Intent();
        intent.setClassName(app.getPackageName(), WEB_ACTIVITY);
        intent.putExtra("url", url);
        intent.putExtra("title", "京东");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /** The running Application (the SDK keeps the one given to its init; the app never calls that init). */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
