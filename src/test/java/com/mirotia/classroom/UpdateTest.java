/*
 * Tests the app's version check and update download by answering its HTTP requests from a local
 * HttpServer, to which the http.proxyHost and http.proxyPort properties route plain-HTTP requests.
 * Each test fills served with the bodies for the version and APK paths, opens an activity, drives
 * the update dialogs through acceptUpdate, and checks the saved file, the toasts and the install
 * intent Robolectric recorded. Whether the download is installed depends on the package signatures
 * the test registers with the shadow PackageManager.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import com.mirotia.classroom.activity.HomePageActivity;
import com.mirotia.classroom.activity.LoginActivity;
import com.mirotia.classroom.view.UpdateDialog;
import com.mirotia.classroom.view.UpdateShowDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** The update check and download, against a loopback stand-in for update.example reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Matched against the request path only, so the host in the app's URL does not matter.
     */
    private static final String VERSION = "/IF/interface/version", APK = "/client/classroom.apk";

    /**
     * Path to response body; a path with no entry gets a 500 with no body.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    /**
     * Filled from Random(9) in startServer, so every run serves the same bytes and the saved file
     * can be compared byte for byte.
     */
    private final byte[] apk = new byte[100000];
    private final File downloaded = new File(Environment.getExternalStorageDirectory(), "ayx/classroom.apk");
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port; backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                // The request body is read to its end before the reply is written.
                while (body.read() >= 0) {
                    // drain
                }
            }
            // Through a proxy the request line carries the full URL, and getPath keeps only its
            // path part.
            byte[] file = served.get(exchange.getRequestURI().getPath());
            // A length of -1 means no body; a 200 declares the exact size, which the home test
            // expects as the progress dialog's maximum.
            exchange.sendResponseHeaders(file == null ? 500 : 200, file == null ? -1 : file.length);
            if (file != null) {
                exchange.getResponseBody().write(file);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        new Random(9).nextBytes(apk);
        served.put(APK, apk);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so later tests in the JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serveVersion(String name) throws IOException {
        // Version 2.0 opens the update dialogs, while 1.0, the version the dialog shows as
        // current, gives the newest-version toast.
        served.put(VERSION, ("{\"result\":{\"ver_name\":\"" + name + "\",\"ver_memo\":\"新功能\"}}").getBytes("UTF-8"));
    }

    /** Answers the update dialogs a newer version opens and waits for the download to end. */
    private ProgressDialog acceptUpdate() {
        // The dialog opens only after the check is answered, so this polls the looper rather than
        // looking once.
        TeacherPeer.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本(V2.0)", ((TextView) dialog.findViewById(R.id.update_level)).getText().toString());
        assertEquals("当前版本(V1.0)", ((TextView) dialog.findViewById(R.id.update_level_current)).getText().toString());
        dialog.findViewById(R.id.update_submit).performClick();
        // The first submit must have opened the UpdateShowDialog with ver_memo; its submit starts
        // the download, whose ProgressDialog closes when it ends.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateShowDialog);
        assertEquals("新功能", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        dialog.findViewById(R.id.update_submit).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TeacherPeer.until("the download", () -> !progress.isShowing());
        return progress;
    }

    private static Intent install(Activity activity) {
        // Drains every started intent and returns the first ACTION_VIEW, so intents read here are
        // gone for later calls.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void loginStartOffersANewerVersionAndDropsADownloadNotSignedLikeTheApp() throws IOException {
        // No signatures are registered, so the download counts as not signed like the app: it must
        // be deleted and no install intent started.
        serveVersion("2.0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        acceptUpdate();
        TeacherPeer.until("the download deleted", () -> !downloaded.exists());
        assertNull(install(login));
    }

    @Test
    public void homeCheckInstallsOnlyADownloadSignedLikeTheApp() throws IOException {
        serveVersion("2.0");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.check).performClick();
        acceptUpdate();
        TeacherPeer.until("the download deleted", () -> !downloaded.exists());
        assertNull(install(home));
        // The failed first round must leave the home activity open.
        assertFalse(home.isFinishing());

        PackageManager pm = home.getPackageManager();
        Signature[] signatures = {new Signature(new byte[]{1, 2, 3})};
        // The same signature is registered for the app and for the archive at the download path,
        // so the same file now counts as signed like the app.
        shadowOf(pm).getInternalMutablePackageInfo(home.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = home.getPackageName();
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(downloaded.getAbsolutePath(), archive);
        home.findViewById(R.id.check).performClick();
        ProgressDialog progress = acceptUpdate();
        // The home activity finishing marks the install; by then the download must have filled the
        // progress to the apk length.
        TeacherPeer.until("the install", home::isFinishing);
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        Intent install = install(home);
        // The install uses a content URI of the app's FileProvider with read permission granted,
        // not a file path.
        assertEquals("content://com.mirotia.classroom.fileprovider/ayx/classroom.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void homeCheckSaysNewestForTheSameVersionAndReportsFailures() throws IOException {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Each step reuses one activity and changes only the server's answer; server.stop comes
        // last because an HttpServer cannot be started again.
        serveVersion("1.0");
        checkToasts(home, "已经是最新版本");
        served.put(VERSION, "{\"error\":1}".getBytes("UTF-8"));
        checkToasts(home, "版本出错");
        served.remove(VERSION);
        checkToasts(home, "版本出错");
        server.stop(0);
        checkToasts(home, "请检查网络连接");
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    private static void checkToasts(Activity home, String text) {
        // Resetting first keeps an earlier toast with the same text, as the two error steps show,
        // from ending the wait at once.
        ShadowToast.reset();
        home.findViewById(R.id.check).performClick();
        TeacherPeer.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
