package com.mirotia.classroom.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;

/**
 * 版本检查与升级下载
 */
public class UpdateManager {

    /**
     * 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void requestNetForPOSTVersion(Handler handler) {
    }

    public static File getFileFromServer(String dir, String url, ProgressDialog pd) throws Exception {
        return null;
    }
}
