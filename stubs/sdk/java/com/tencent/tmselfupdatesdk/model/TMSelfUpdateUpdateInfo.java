// Stands in for com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo of Tencent's app-store self-update SDK
// (not served here): the answer of an update check. Status 0 = checked, 1 = the check failed; update method
// 0 = no new version, 1 = normal update, 2 = patch update through the app store.
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    public String versionname;
    private final int status;
    private final int updateMethod;
    private final long patchSize;
    private final String newFeature;

    public TMSelfUpdateUpdateInfo(int status, int updateMethod, String versionname, String newFeature,
                                  long patchSize) {
        this.status = status;
        this.updateMethod = updateMethod;
        this.versionname = versionname;
        this.newFeature = newFeature;
        this.patchSize = patchSize;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public String getNewFeature() {
        return newFeature;
    }
}
