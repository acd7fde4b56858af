// Stands in for com.tencent.tmselfupdatesdk.ITMSelfUpdateListener of Tencent's app-store (YingYongBao) self-update
// SDK (not served here): hears the update check and the download of a new version.
package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {
    void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo updateInfo);
}
