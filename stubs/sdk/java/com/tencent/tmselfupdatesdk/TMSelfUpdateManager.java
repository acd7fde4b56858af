// Stands in for com.tencent.tmselfupdatesdk.TMSelfUpdateManager of Tencent's app-store (YingYongBao) self-update
// SDK (not served here). No app store is reachable: checkSelfUpdate tells the listener given to init that there is
// no new version (status 0, update method 0), and startSelfUpdate reports a failed download. The app store is not
// installed (checkYYBInstallState answers 1). offerNextUpdate() is a package-private hook that only test code calls
// (through the test tree's com.fenrator.unicorn.sdk.SdkHooks): the next check then offers that version instead.
// Answers are posted to the main looper, as the SDK answers later.
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {

    private static final int DOWNLOAD_FAILED = 5;
    private static final int YYB_NOT_INSTALLED = 1;

    private static final TMSelfUpdateManager INSTANCE = new TMSelfUpdateManager();
    private static volatile TMSelfUpdateUpdateInfo nextOffer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITMSelfUpdateListener listener;

    public static TMSelfUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId, ITMSelfUpdateListener listener,
                     YYBDownloadListener yybDownloadListener, Bundle extra) {
        this.listener = listener;
    }

    public void checkSelfUpdate() {
        TMSelfUpdateUpdateInfo offer = nextOffer;
        nextOffer = null;
        final TMSelfUpdateUpdateInfo info = offer != null ? offer : new TMSelfUpdateUpdateInfo(0, 0, null, null, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateInfoReceived(info);
                }
            }
        });
    }

    public int checkYYBInstallState() {
        return YYB_NOT_INSTALLED;
    }

    public void startSelfUpdate(boolean useYYB) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadAppStateChanged(DOWNLOAD_FAILED, -1, "无法连接应用宝，下载失败");
                }
            }
        });
    }

    public void onActivityResume() {
    }

    public void destroy() {
        listener = null;
    }

    /** Test hook: the next checkSelfUpdate offers this version as a normal update. Called only from test code. */
    static void offerNextUpdate(String versionName, String newFeature) {
        nextOffer = new TMSelfUpdateUpdateInfo(0, 1, versionName, newFeature, 0);
    }
}
