// Stands in for com.tencent.tmselfupdatesdk.TMSelfUpdateManager of Tencent's app-store (YingYongBao) self-update
// SDK (not served here). No app store is reachable: checkSelfUpdate tells the listener given to init that there is
// no new version (status 0, update method 0), and startSelfUpdate reports a failed download. The app store is not
// installed (checkYYBInstallState answers 1). offerNextUpdate() is a package-private hook that only test code calls
// (through the test tree's com.fenrator.unicorn.sdk.SdkHooks): the next check then offers that version instead;
// offerNextPatch() offers a patch update through an installed app store, reportProgress() reports download progress,
// and startedThroughYYB() tells what the last startSelfUpdate asked for.
// Answers are posted to the main looper, as the SDK answers later.
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {

    private static final int DOWNLOAD_FAILED = 5;
    private static final int YYB_INSTALLED = 0;
    private static final int YYB_NOT_INSTALLED = 1;

    private static final TMSelfUpdateManager INSTANCE = new TMSelfUpdateManager();
    private static volatile TMSelfUpdateUpdateInfo nextOffer;
    private static volatile boolean yybInstalled;
    private static volatile boolean startedThroughYYB;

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
        return yybInstalled ? YYB_INSTALLED : YYB_NOT_INSTALLED;
    }

    public void startSelfUpdate(boolean useYYB) {
        startedThroughYYB = useYYB;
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

    /** Test hook: the app store is installed and the next check offers a patch update of patchSize bytes. */
    static void offerNextPatch(String versionName, String newFeature, long patchSize) {
        yybInstalled = true;
        nextOffer = new TMSelfUpdateUpdateInfo(0, 2, versionName, newFeature, patchSize);
    }

    /** Test hook: the download reports receiveDataLen of totalDataLen bytes. */
    static void reportProgress(long receiveDataLen, long totalDataLen) {
        INSTANCE.listener.onDownloadAppProgressChanged(receiveDataLen, totalDataLen);
    }

    /** Test hook: whether the last startSelfUpdate asked for the update through the app store. */
    static boolean startedThroughYYB() {
        return startedThroughYYB;
    }
}
