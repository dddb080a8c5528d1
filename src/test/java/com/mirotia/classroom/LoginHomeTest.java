/*
 * Covers how a student gets in: pointing the app at a teacher address, logging in over a
 * TeacherPeer connection, logins that are refused, the home screen's tabs and exit, and the
 * handling of a denied permission. Before each test, setUp allows overlays and grants the storage,
 * audio and camera permissions. Login state is kept in SharedPreferencesUtil under student_name,
 * student_no and student_id, which the tests read to see what a login stored or an exit cleared.
 */
package com.mirotia.classroom;

import static com.mirotia.classroom.TeacherPeer.LOGIN;
import static com.mirotia.classroom.TeacherPeer.LOGIN_RES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mirotia.classroom.activity.HomePageActivity;
import com.mirotia.classroom.activity.LoginActivity;
import com.mirotia.classroom.activity.SettingAdressActivity;
import com.mirotia.classroom.fragment.AboutFragment;
import com.mirotia.classroom.fragment.AddressFragment;
import com.mirotia.classroom.fragment.HomeFragment;
import com.mirotia.classroom.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest {
    /**
     * Sent by the peer ahead of the login result.
     */
    private static final int USER_INFO = 0x10002;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @Test
    public void addressFormPointsTheLoginAtTheTeacher() throws IOException {
        try (TeacherPeer peer = new TeacherPeer()) {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.set).performClick();
            Activity form = TeacherPeer.next(login, SettingAdressActivity.class);
            TeacherPeer.idle(0);
            ((TextView) form.findViewById(R.id.address_ip)).setText("127.0.0.1");
            ((TextView) form.findViewById(R.id.address_port)).setText("" + peer.port());
            form.findViewById(R.id.address_save).performClick();
            // The address form stores the port as an int under serverPort, which the login then
            // connects to.
            assertEquals(peer.port(), SharedPreferencesUtil.get(app, "serverPort", 0));

            logIn(login, "zhangsan", "123456");
            // The peer accepts only after the click, because the click is what opens the
            // connection.
            peer.accept();
            // The username here has 8 characters and fills body bytes 4 through 11.
            assertEquals("zhangsan", new String(peer.expect(LOGIN).body, 4, 8));
            // Student number 7, then 4, matching the byte length of the id that follows, then the
            // id and a class name.
            peer.send(USER_INFO, 0, 7, 4, "S007".getBytes(), "3班".getBytes());
            peer.send(LOGIN_RES, 1);
            TeacherPeer.next(login, HomePageActivity.class);
            assertTrue(login.isFinishing());
            assertEquals("zhangsan", SharedPreferencesUtil.get(app, "student_name", ""));
            assertEquals(7, SharedPreferencesUtil.get(app, "student_no", 0));
            assertEquals("S007", SharedPreferencesUtil.get(app, "student_id", ""));
        }
    }

    @Test
    public void loginRefusalsToastAndStayOnTheForm() throws IOException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty username is refused with a toast, before any connection is tried.
        logIn(login, "", "123456");
        assertEquals(app.getString(R.string.t_empty_user), ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binds a free port and closes it at once, so the login tries a port where nothing
        // listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        SharedPreferencesUtil.put(app, "serverIp", "127.0.0.1");
        SharedPreferencesUtil.put(app, "serverPort", closedPort);
        logIn(login, "zhangsan", "123456");
        // Waits up to 50 rounds of 20 ms for the failure toast, since the connection fails off the
        // main thread.
        for (int i = 0; i < 50 && !app.getString(R.string.t_server_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            TeacherPeer.idle(20);
        }
        assertEquals(app.getString(R.string.t_server_fail), ShadowToast.getTextOfLatestToast());

        try (TeacherPeer peer = new TeacherPeer()) {
            peer.storeAddress(app);
            logIn(login, "zhangsan", "wrong");
            peer.accept();
            peer.expect(LOGIN);
            // A result of 0 refuses the login, so nothing opens and no name is stored.
            peer.send(LOGIN_RES, 0);
            assertEquals(app.getString(R.string.t_login_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals("", SharedPreferencesUtil.get(app, "student_name", ""));
        }
    }

    @Test
    public void homeSwitchesTabsAndExitReturnsToTheLoginForm() {
        SharedPreferencesUtil.put(app, "student_name", "zhangsan");
        SharedPreferencesUtil.put(app, "student_id", "S007");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a name and id already stored, the login screen forwards to home and finishes.
        assertTrue("a stored student skips the form", login.isFinishing());
        HomePageActivity home = TeacherPeer.next(login, HomePageActivity.class);
        // The home header shows the stored id.
        assertEquals("S007", ((TextView) home.findViewById(R.id.name_tv)).getText().toString());
        assertTrue(tabAfterClick(home, R.id.set) instanceof AddressFragment);
        assertTrue(tabAfterClick(home, R.id.homepage) instanceof HomeFragment);
        assertTrue(tabAfterClick(home, R.id.about) instanceof AboutFragment);
        TextView version = home.findViewById(R.id.about_version);
        assertTrue(version.isShown());
        assertEquals(app.getString(R.string.dangqianbanben) + ": 1.0", version.getText().toString());
        // Both the set and address buttons open an AddressFragment.
        assertTrue(tabAfterClick(home, R.id.address) instanceof AddressFragment);

        home.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmcall).performClick();
        // Confirming the exit dialog clears the stored name and number, reading back the empty
        // string and 0.
        assertEquals("", SharedPreferencesUtil.get(app, "student_name", "x"));
        assertEquals(0, SharedPreferencesUtil.get(app, "student_no", -1));
        assertTrue(home.isFinishing());
        Activity again = TeacherPeer.next(home, LoginActivity.class);
        // With the stored student cleared, the new login screen stays open and shows its form.
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.login).isShown());
    }

    /** While the start's request is open, a new one is answered at once, as for a permission denied for good. */
    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        shadowOf((Application) app).denyPermissions(Manifest.permission.CAMERA);
        for (Class<? extends Activity> type : Arrays.asList(LoginActivity.class, HomePageActivity.class)) {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // Each screen asks for permissions during setup; the test answers that request with a
            // denial, using request code 100.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            ShadowToast.reset();
            activity.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // The same request object shows that no second request was made after the denial.
            assertSame(asked, shadowOf(activity).getLastRequestedPermission());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("请在设置里打开互动课堂所需权限，否则将影响功能使用", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    /**
     * The main looper is idled so the fragment transaction commits before frameLayout is looked
     * up.
     */
    private static Fragment tabAfterClick(AppCompatActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static void logIn(Activity login, String name, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }
}
