// Stands in for com.tencent.tmselfupdatesdk.YYBDownloadListener of Tencent's app-store self-update SDK (not served
// here): hears the download of the app store (YingYongBao) itself; the stand-in never downloads it.
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen);
}
