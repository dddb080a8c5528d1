/*
 * Checks that the package's launcher intent targets LoginActivity and that the login screen
 * started from that intent shows the username, password, login and address-settings views.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mirotia.classroom.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // isShown needs the view and all its ancestors visible, so a hidden container fails this
        // as well.
        for (int id : new int[]{R.id.username, R.id.password, R.id.login, R.id.set}) {
            View view = login.findViewById(id);
            assertTrue(view.isShown());
        }
    }
}
