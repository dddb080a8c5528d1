/*
 * Reads the installed version name, asks the update server for version information on a background
 * thread and reports back through a Handler, downloads a file with progress shown on a
 * ProgressDialog, and checks that a downloaded apk matches this app's package and signatures. The
 * version request and the download both give up after TIMEOUT ms without a connection or data.
 * getFileFromServer throws instead of reporting, so its caller must run it off the main thread and
 * handle failure; isSignedLikeInstalledApp is then meant to be asked before the file is installed.
 */
package com.mirotia.classroom.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本检查与升级下载
 */
public class UpdateManager {

    /**
     * Connect and read timeout, in ms, of the version request and the download.
     */
    private static final int TIMEOUT = 10000;

    /**
     * 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            // Returns an empty string when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 在子线程中POST请求版本信息，结果交给handler：what=1 obj为返回的字符串；what=0 服务器返回错误；what=2 网络不通
     */
    public static void requestNetForPOSTVersion(final Handler handler) {
        // Each call starts a new thread, since Android forbids network access on the main thread;
        // the message is handled on the handler's own looper.
        new Thread() {
            @Override
            public void run() {
                // Obtained before the try so both the success path and the IOException path send
                // this one message.
                Message msg = handler.obtainMessage();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_UPDATE_VERSION).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Opening and closing the output stream sends the POST with an empty body.
                    conn.getOutputStream().close();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // read returns -1 at end of stream; the loop stops on any value not above
                        // 0.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        msg.what = 1;
                        // The body is decoded as UTF-8, whatever charset the server names.
                        msg.obj = out.toString("UTF-8");
                    } else {
                        msg.what = 0;
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // Any IOException, including a timeout after TIMEOUT ms, is reported as
                    // what=2, the same as having no network.
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 下载文件到dir（文件名取url最后一段），进度显示在pd上；在子线程中调用
     */
    public static File getFileFromServer(String dir, String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // getResponseCode sends the request and waits for the status line; only 200 goes on to the
        // download.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        // The maximum is the declared body length in bytes, so setProgress(total) counts bytes
        // received.
        pd.setMax(conn.getContentLength());
        // mkdirs creates missing folders and its result is ignored; if the folder cannot be made,
        // opening the output stream throws.
        new File(dir).mkdirs();
        // The name is everything after the last '/': a url ending in /apk/app.apk gives app.apk,
        // and an existing file of that name is overwritten.
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        InputStream in = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int len;
            while ((len = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // Both streams and the connection close even when a read fails; a partly written file
            // then stays on disk and the exception goes to the caller.
            fos.close();
            in.close();
            conn.disconnect();
        }
        return file;
    }

    /**
     * 下载的apk是否与已安装的本应用同一包名、同一签名；不是则不安装
     */
    public static boolean isSignedLikeInstalledApp(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo gives null for a file that is not a readable apk, and a
            // different package name fails before any signatures are compared.
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
