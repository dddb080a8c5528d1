/*
 * Drives MyClassRoomActivity under Robolectric against a TeacherPeer that plays the teacher's end
 * of the link. The peer checks the frames the app writes and pushes frames that should change the
 * app's screens. setUp gives each test a fresh peer. tearDown winds down any room controller,
 * closes the peer and clears the static MyClassRoomActivity.isLock so a lock cannot leak into the
 * next test. The first test walks a whole lesson from login to class end, and the others start
 * from peer.startClass and probe one feature each.
 */
package com.mirotia.classroom;

import static com.mirotia.classroom.TeacherPeer.ASK_CLASS;
import static com.mirotia.classroom.TeacherPeer.LOGIN;
import static com.mirotia.classroom.TeacherPeer.LOGIN_RES;
import static com.mirotia.classroom.TeacherPeer.RE_SEND;
import static com.mirotia.classroom.TeacherPeer.START_CLASS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mirotia.classroom.activity.ChoiceQuestionsActivity;
import com.mirotia.classroom.activity.LockActivity;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.TestActivity;
import com.mirotia.classroom.service.LessionService;
import com.mirotia.classroom.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClassSessionTest {
    /**
     * Frame types the peer sends as the teacher; each test checks only how the app reacts to one
     * of them.
     */
    private static final int HEART = 0x19000, LOCK = 0x12011, PUSH_TEST = 0x12028, SINGLE_CHOICE = 0x12003,
            COLLECT = 0x12027, CLASS_FINISH = 0x12090;

    private TeacherPeer peer;
    /**
     * Stays null in a test that never builds the room, which is why tearDown checks it.
     */
    private ActivityController<MyClassRoomActivity> room;

    @Before
    public void setUp() throws IOException {
        peer = new TeacherPeer();
    }

    @After
    public void tearDown() throws IOException {
        if (room != null) {
            // The room is wound down before peer.close so that its activity is stopped and
            // destroyed before the peer's socket goes away.
            room.pause().stop().destroy();
        }
        peer.close();
        // A static field lives on across tests in the same JVM, so a lock left set here would
        // affect later tests.
        MyClassRoomActivity.isLock = false;
    }

    @Test
    public void classStartsOnTheTeachersFramesAndEnds() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        peer.storeAddress(app);
        // The credentials must be stored before the activity is built, since the login frame it
        // writes carries them.
        SharedPreferencesUtil.put(app, "student_name", "zhangsan");
        SharedPreferencesUtil.put(app, "student_password", "123456");
        SharedPreferencesUtil.put(app, "student_no", 7);
        SharedPreferencesUtil.put(app, "student_id", "S007");
        room = Robolectric.buildActivity(MyClassRoomActivity.class).setup();
        MyClassRoomActivity activity = room.get();
        peer.accept();
        TeacherPeer.Frame login = peer.expect(LOGIN);
        // The login body is an int length followed by the name: "zhangsan" is 8 bytes, so the name
        // sits at offsets 4 to 11.
        assertEquals(8, login.intAt(0));
        assertEquals("zhangsan", new String(login.body, 4, 8));
        // After LOGIN_RES with 1 the app asks for the class, and the first START_CLASS is answered
        // with RE_SEND carrying student_no (7).
        peer.send(LOGIN_RES, 1);
        peer.expect(ASK_CLASS);
        peer.send(START_CLASS, 0);
        assertEquals(7, peer.expect(RE_SEND).intAt(0));
        peer.send(START_CLASS, 0);
        // quiet(300) is true only if no frame arrives for 300 ms, so a second START_CLASS must not
        // produce another RE_SEND.
        assertTrue("resent only on the first class start", peer.quiet(300));

        TextView text = activity.findViewById(R.id.lession_txt);
        // The greeting uses student_id ("S007"), not student_name.
        assertEquals("S007同学\n上课了", text.getText().toString());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LessionService.class.getName(), service.getComponent().getClassName());
        // A back press during class must not finish the room.
        pressBack(activity);
        assertFalse("back is blocked in class", activity.isFinishing());

        // The int 60 is the countdown length in seconds, as
        // countdownPageCountsOverTheImageAndCloses shows by counting down from 3.
        peer.send(PUSH_TEST, 0, 60, TeacherPeer.picture(Color.RED, 64, 48));
        Activity countdown = TeacherPeer.next(activity, TestActivity.class);
        // One CLASS_FINISH resets the greeting, finishes the open lesson screens and stops the
        // service started at class start.
        peer.send(CLASS_FINISH, 0);
        assertEquals("同学们\n下课了", text.getText().toString());
        assertTrue("lesson screens close", countdown.isFinishing());
        assertEquals(LessionService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Once the class has ended, back finishes the room as usual.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartbeatKeepsTheLinkAndItsLossReconnects() throws IOException {
        room = peer.startClass(7);
        // The check runs on a real-time Timer every 10 s and compares the app's clock, so both must pass.
        peer.send(HEART, 0);
        // Advances the app's clock by the 10 s the check needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Lets real time pass in a hundred 100 ms steps, so the Timer's check can run while the
        // heartbeat is still fresh.
        for (int i = 0; i < 100; i++) {
            TeacherPeer.idle(100);
        }
        // The app answering LOGIN_RES with ASK_CLASS on the same connection shows the link
        // survived the check.
        peer.send(LOGIN_RES, 1);
        peer.expect(ASK_CLASS);

        // From here on, no heartbeat reaches the app, so the next check finds the link stale.
        peer.stopHeartbeat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 80; i++) {
            TeacherPeer.idle(100);
        }
        // The app opens a new connection and repeats the whole login and class-start handshake on
        // it.
        peer.accept();
        peer.expect(LOGIN);
        peer.send(LOGIN_RES, 1);
        peer.expect(ASK_CLASS);
        peer.send(START_CLASS, 0);
        peer.expect(RE_SEND);
    }

    @Test
    public void lockScreenOpensStaysAndCloses() throws IOException {
        room = peer.startClass(7);
        // LOCK with 1 opens LockActivity; LOCK with 0 closes it.
        peer.send(LOCK, 0, 1);
        Activity lock = TeacherPeer.next(room.get(), LockActivity.class);
        // While locked, coming back to the front starts LockActivity again.
        room.pause().resume();
        TeacherPeer.next(room.get(), LockActivity.class);
        peer.send(LOCK, 0, 0);
        assertTrue(lock.isFinishing());
        room.pause().resume();
        // After unlocking, a resume starts nothing.
        assertNull(shadowOf(room.get()).getNextStartedActivity());
    }

    @Test
    public void countdownPageCountsOverTheImageAndCloses() throws IOException {
        room = peer.startClass(7);
        peer.send(PUSH_TEST, 0, 3, TeacherPeer.picture(Color.RED, 64, 48));
        TestActivity countdown = TeacherPeer.next(room.get(), TestActivity.class);
        // The pushed picture becomes the countdown page's background.
        assertTrue(countdown.findViewById(R.id.ll_test).getBackground() instanceof BitmapDrawable);
        TextView time = countdown.findViewById(R.id.tv_time);
        // With a 3 s countdown the text reads 2 after one second and 1 after two, and the page
        // finishes at the third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", time.getText().toString());
        assertFalse(countdown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countdown.isFinishing());
    }

    @Test
    public void collectingPapersClosesOnlyTheQuestionScreens() throws IOException {
        room = peer.startClass(7);
        peer.send(SINGLE_CHOICE, 0, 4, TeacherPeer.picture(Color.RED, 64, 48));
        Activity question = TeacherPeer.next(room.get(), ChoiceQuestionsActivity.class);
        peer.send(PUSH_TEST, 0, 60, TeacherPeer.picture(Color.RED, 64, 48));
        Activity countdown = TeacherPeer.next(room.get(), TestActivity.class);
        // COLLECT must finish the question screen but leave the countdown page open.
        peer.send(COLLECT, 0);
        assertTrue(question.isFinishing());
        assertFalse(countdown.isFinishing());
    }

    /**
     * Sends a full back key press, a down then an up, as the keyboard would.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

}
