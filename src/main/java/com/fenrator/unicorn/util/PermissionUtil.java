/*
 * Checks runtime permissions and requests those not yet settled, for an Activity passed in as a
 * Context. checkPermissions asks findDeniedPermissions which permissions still need a request,
 * starts the system request with REQUEST_CODE_PERMISSION and reports false. The answer then
 * arrives in the Activity's permission callback, where verifyPermissions tells whether every
 * result was granted.
 */
package com.fenrator.unicorn.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:Verify the authority of all
 */

public class PermissionUtil {
    /**
     * Request code (0x33, 51) that the Activity's permission callback must match to spot this
     * request.
     */
    public final static int REQUEST_CODE_PERMISSION = 0x33;
    //需要检查的权限
    public static String[] needPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A single permission string; the varargs parameter of checkPermissions has the same name and
     * hides it there.
     */
    public static String  permissions=Manifest.permission.READ_PHONE_STATE;
    /**
     * @return 权限检查结果
     * @Title: checkPermissions
     * @Description: 检查系统权限
     */
    public static boolean checkPermissions(Context activity) {
        return checkPermissions(activity,needPermissions);
    }

    /**
     * @return 权限检查结果
     * @Title: checkPermissions
     * @Description: 检查系统权限
     */
    public static boolean checkPermissions(Context activity, String... permissions) {

        List<String> needRequestPermissionList = findDeniedPermissions(activity, permissions);
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions((Activity) activity,
                    needRequestPermissionList.toArray(
                            new String[needRequestPermissionList.size()]),
                    REQUEST_CODE_PERMISSION);
            // False means a request dialog was started, not that access was refused; the outcome
            // comes in later.
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return 返回没有授权的权限，如果都已授权，则返回一个空的List
     */
    public static List<String> findDeniedPermissions(Context activity, String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, or when the system would show a
            // rationale for it.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty results array passes this loop and yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
