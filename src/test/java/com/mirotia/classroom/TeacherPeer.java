/*
 * Plays the server end of the app's socket link in Robolectric tests: accept waits for the app to
 * connect, expect and quiet read its frames, send writes frames back, and startClass chains these
 * into the login and class-start exchange. Every wait loops on real time while idle runs the main
 * looper, where the app's socket callbacks are posted. A frame is a 12-byte header (command,
 * param, body length, four bytes each through ByteUtil) followed by the body. Test sends and the
 * heartbeat timer share one socket, and close must run after each test to reset the app's static
 * socket state.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.utils.ByteUtil;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.utils.SocketUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * The teacher's side of the link in tests: a loopback server that reads the app's frames and writes the server's.
 * While it waits it runs the main looper, where the app's socket callbacks land.
 */
public class TeacherPeer implements Closeable {
    /**
     * Command codes, written as the first header field: startClass waits for LOGIN, ASK_CLASS and
     * RE_SEND from the app and answers with LOGIN_RES and START_CLASS, and the heartbeat task
     * writes HEART.
     */
    public static final int LOGIN = 0x11001, LOGIN_RES = 0x10001, ASK_CLASS = 0x11016, START_CLASS = 0x12002, RE_SEND = 0x11080;
    public static final int HEART = 0x19000;

    /**
     * Bound to loopback on port 0, so each peer gets a free port, which storeAddress hands to the
     * app.
     */
    private final ServerSocket server;
    /**
     * Replaced by each accept and null before the first, so reads and sends need accept to have
     * run.
     */
    private Socket socket;
    private InputStream in;
    /**
     * A daemon timer, so a heartbeat left running does not keep the JVM alive; once cancelled it
     * cannot schedule again.
     */
    private final Timer heart = new Timer(true);

    public TeacherPeer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // accept blocks at most 20 ms, so the loop in accept can run the main looper between
        // tries.
        server.setSoTimeout(20);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Points the app's stored server address at this peer. */
    public void storeAddress(Context context) {
        SharedPreferencesUtil.put(context, "serverIp", "127.0.0.1");
        SharedPreferencesUtil.put(context, "serverPort", port());
    }

    /** Waits for the app to connect; drops the previous connection. */
    public void accept() throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            try {
                // The previous connection is closed before waiting, so only the newest one is read
                // and written.
                if (socket != null) {
                    socket.close();
                }
                socket = server.accept();
                in = socket.getInputStream();
                return;
            } catch (java.net.SocketTimeoutException e) {
                idle(10);
            }
        }
        fail("the app did not connect");
    }

    /** Runs the main looper and the clock for the given milliseconds. */
    public static void idle(long millis) {
        // Advances the looper clock so delayed main-thread tasks due within millis run, then
        // sleeps the same real time so socket threads and the heartbeat timer progress, then runs
        // what they posted meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the clock until the condition holds, at most 10 s. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one already true returns at once;
        // otherwise it is polled about every 20 ms for up to 10 s of real time.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Reads frames until one with this command arrives. */
    public Frame expect(int command) throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // The 5 s deadline covers all reads together; frames with other commands are read and
            // dropped, so a later expect cannot see them.
            Frame frame = read(end);
            if (frame != null && frame.command == command) {
                return frame;
            }
        }
        fail("no frame 0x" + Integer.toHexString(command));
        return null;
    }

    /** True when no frame arrives within the given milliseconds. */
    public boolean quiet(long millis) throws IOException {
        // A frame that does arrive is consumed, so a false result also drops it.
        return read(System.currentTimeMillis() + millis) == null;
    }

    private Frame read(long end) throws IOException {
        // The deadline only holds while no header byte has arrived; readFully gives up only on an
        // empty buffer.
        byte[] head = readFully(12, end);
        if (head == null) {
            return null;
        }
        int length = ByteUtil.bytesToInt(Arrays.copyOfRange(head, 8, 12), 0);
        // Once a header is in, the body is waited for with no deadline; a length of 0 yields an
        // empty array at once.
        byte[] body = readFully(length, Long.MAX_VALUE);
        return new Frame(ByteUtil.bytesToInt(Arrays.copyOfRange(head, 0, 4), 0),
                ByteUtil.bytesToInt(Arrays.copyOfRange(head, 4, 8), 0), body);
    }

    private byte[] readFully(int n, long end) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < n) {
            // Only bytes already available are read, never more than still needed, so the read
            // does not block and never eats into the next frame.
            if (in.available() > 0) {
                byte[] buf = new byte[Math.min(in.available(), n - out.size())];
                out.write(buf, 0, in.read(buf));
            } else if (out.size() == 0 && System.currentTimeMillis() > end) {
                return null;
            } else {
                idle(10);
            }
        }
        return out.toByteArray();
    }

    /** Writes a frame; each part is a byte[] or an Integer (4 bytes). */
    public void send(int command, int param, Object... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object part : parts) {
            // Anything not an Integer is cast to byte[]; e.g. send(START_CLASS, 0, 7, new
            // byte[]{1, 2}) writes a 6-byte body and a length field of 6.
            body.write(part instanceof Integer ? ByteUtil.intToBytes((Integer) part) : (byte[]) part);
        }
        write(command, param, body);
        // Gives the app 50 ms to read and handle the frame before the test checks its effect.
        idle(50);
    }

    /**
     * synchronized because the heartbeat task calls this from the timer thread; otherwise a
     * heartbeat could be written between the parts of a test's frame.
     */
    private synchronized void write(int command, int param, ByteArrayOutputStream body) throws IOException {
        socket.getOutputStream().write(ByteUtil.intToBytes(command));
        socket.getOutputStream().write(ByteUtil.intToBytes(param));
        socket.getOutputStream().write(ByteUtil.intToBytes(body.size()));
        body.writeTo(socket.getOutputStream());
        socket.getOutputStream().flush();
    }

    /**
     * Opens MyClassRoomActivity as a logged-in student and plays the teacher through the re-login and the class start,
     * so the frames the test sends next are handled.
     */
    public ActivityController<MyClassRoomActivity> startClass(int studentNo) throws IOException {
        // The address and student fields are stored before the activity is built, so its setup
        // already finds them.
        Context app = RuntimeEnvironment.getApplication();
        storeAddress(app);
        SharedPreferencesUtil.put(app, "student_name", "zhangsan");
        SharedPreferencesUtil.put(app, "student_password", "123456");
        SharedPreferencesUtil.put(app, "student_no", studentNo);
        SharedPreferencesUtil.put(app, "student_id", "S001");
        ActivityController<MyClassRoomActivity> room = Robolectric.buildActivity(MyClassRoomActivity.class).setup();
        // The app's connection waits in the server's backlog until accept takes it.
        accept();
        expect(LOGIN);
        // LOGIN is answered with param 1 and ASK_CLASS with START_CLASS, in this order; the peer
        // returns only after the app's RE_SEND.
        send(LOGIN_RES, 1);
        expect(ASK_CLASS);
        send(START_CLASS, 0);
        expect(RE_SEND);
        // The heartbeat every 3 s, as the teacher's server sends it: without it the app drops the link after 10 s.
        heart.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The heartbeat is a bare 12-byte header: command HEART, param 0, length 0.
                    write(HEART, 0, new ByteArrayOutputStream());
                } catch (IOException e) {
                    // A failed write, e.g. after close, stops this task only.
                    cancel();
                }
            }
        }, 3000, 3000);
        return room;
    }

    /** Stops the heartbeat, as a teacher's server that went quiet. */
    public void stopHeartbeat() {
        // Cancels the whole timer, so startClass cannot be used again on this peer.
        heart.cancel();
    }

    /** A picture of one colour, as PNG bytes: the question picture a test pushes. */
    public static byte[] picture(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor sets every pixel; PNG ignores the quality 100.
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The activity the given one started last (waiting up to 5 s for it), created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity leaves the intent in place; polling runs until one appears or 5
        // s pass.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(from).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            idle(10);
        }
        // getNextStartedActivity removes the intent, so another call to next sees the activity
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Override
    public void close() throws IOException {
        // Cancelled first so no heartbeat is written while the socket closes.
        heart.cancel();
        // Runs what the test left queued, such as ButterKnife re-enabling clicks (a static flag), which the next
        // test's fresh looper would never run.
        idle(50);
        // The app's connection lives in a static field that would outlive this test; its listener
        // is cleared before disConnected so the disconnect is not reported to it, and the field is
        // nulled for the next test.
        SocketUtil util = SocketUtil.socketUtil;
        if (util != null) {
            util.setOnSocketDisConnectedListenser(null);
            util.disConnected();
            SocketUtil.socketUtil = null;
        }
        if (socket != null) {
            socket.close();
        }
        server.close();
    }

    /**
     * One received frame: command and param from the header, the body without it.
     */
    public static class Frame {
        public final int command, param;
        public final byte[] body;

        Frame(int command, int param, byte[] body) {
            this.command = command;
            this.param = param;
            this.body = body;
        }

        /**
         * An offset past the body's end throws; one fewer than four bytes before the end gets
         * zeros for the missing bytes, as Arrays.copyOfRange pads.
         */
        public int intAt(int offset) {
            return ByteUtil.bytesToInt(Arrays.copyOfRange(body, offset, offset + 4), 0);
        }
    }
}
