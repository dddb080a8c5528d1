/*
 * Tests, run under Robolectric, of the answer screens the teacher pushes into the classroom:
 * bullet comment, written answer, voice recording and vote. Each test starts a class for student 7
 * through TeacherPeer. It sends a 0x12xxx command, takes the activity that opens and works its
 * views. It then reads the matching 0x11xxx reply frame and checks its fields. The Mic shadow
 * replaces real recording so that a voice answer carries known bytes.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirotia.classroom.TeacherPeer.Frame;
import com.mirotia.classroom.activity.BulletActivity;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.SubjectivityActivity;
import com.mirotia.classroom.activity.VoiceActivity;
import com.mirotia.classroom.activity.VoteActivity;
import com.mirotia.classroom.activity.VoteFinishActivity;
import com.mirotia.classroom.activity.WriteActivity;
import com.mirotia.classroom.activity.WriteActivity_New;
import com.mirotia.classroom.utils.Constants;
import com.mirotia.classroom.utils.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The bullet, written, voice and vote answers, each pushed by the teacher through MyClassRoomActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnswerJobsTest.Mic.class)
public class AnswerJobsTest {
    /**
     * The exact bytes the voice test expects after the student id in the reply frame.
     */
    static final byte[] SOUND = "#!AMR\n test recording".getBytes(StandardCharsets.US_ASCII);

    /** The microphone: a stopped recorder leaves SOUND in its output file. */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                // getOutputPath is the file the app's recorder was told to write to, so the app
                // finds SOUND there after stopping.
                Files.write(Paths.get(getOutputPath()), SOUND);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final TeacherPeer peer = new TeacherPeer();
    private MyClassRoomActivity room;

    public AnswerJobsTest() throws IOException {
    }

    @Before
    public void startClass() throws IOException {
        // Student 7 is the id the tests expect in the first int of every reply frame.
        room = peer.startClass(7).get();
    }

    @After
    public void close() throws IOException {
        peer.close();
    }


    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running queued work after the click lets any dialog, toast or frame it causes appear
        // before the next assertion.
        TeacherPeer.idle(10);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatching, rather than calling onTouchEvent, lets touch and click listeners on the
        // view see the event.
        view.dispatchTouchEvent(event);
        event.recycle();
        TeacherPeer.idle(10);
    }

    /** Types the text into the input dialog pinyin opens and confirms it. */
    private static void answer(Activity activity, String text) {
        click(activity, R.id.pinyin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text goes into the dialog's input field, reached through DialogUtil's static field,
        // before confirmadd is pressed.
        DialogUtil.Input_eText.setText(text);
        dialog.findViewById(R.id.confirmadd).performClick();
        TeacherPeer.idle(10);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Frame layout for text answers: student id at byte 0, UTF-8 length at byte 4, text from byte
     * 8; "好看" is 6 bytes, three per character.
     */
    private static void assertAnswer(Frame frame, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        assertEquals(7, frame.intAt(0));
        assertEquals(bytes.length, frame.intAt(4));
        assertArrayEquals(bytes, Arrays.copyOfRange(frame.body, 8, frame.body.length));
    }

    @Test
    public void bulletCommentIsSent() throws IOException {
        peer.send(0x12007, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        BulletActivity bullet = TeacherPeer.next(room, BulletActivity.class);
        // Surrounding spaces are trimmed: the comment shows and is sent as "好看".
        answer(bullet, "  好看 ");
        TextView comment = bullet.findViewById(R.id.movetv);
        assertTrue(comment.isShown());
        assertEquals("好看", comment.getText().toString());

        click(bullet, R.id.submit);
        assertAnswer(peer.expect(0x11007), "好看");
        assertTrue(bullet.isFinishing());
    }

    @Test
    public void writtenAnswerIsSentAndItsTextDragsOverThePicture() throws IOException {
        peer.send(0x12008, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        WriteActivity_New write = TeacherPeer.next(room, WriteActivity_New.class);
        answer(write, "x = 3");
        View text = write.findViewById(R.id.movetv);
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        text.setOnClickListener(v -> clicks[0]++);

        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("a tap clicks", 1, clicks[0]);
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        // The first move shifts the text by (60, 40); the second asks for x 5000 but the text's
        // right edge is held at the picture's width while y stays 40.
        touch(text, MotionEvent.ACTION_MOVE, 65, 45);
        touch(text, MotionEvent.ACTION_MOVE, 5000, 45);
        touch(text, MotionEvent.ACTION_UP, 5000, 45);
        assertEquals("a drag does not click", 1, clicks[0]);
        assertEquals(40f, text.getTranslationY(), 0.01f);
        View picture = (View) text.getParent();
        assertEquals("kept over the picture", picture.getWidth(), text.getRight() + text.getTranslationX(), 0.01f);

        click(write, R.id.submit);
        assertAnswer(peer.expect(0x11008), "x = 3");
    }

    @Test
    public void voiceAnswerSendsTheRecording() throws IOException {
        peer.send(0x12009, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        VoiceActivity voice = TeacherPeer.next(room, VoiceActivity.class);
        View button = voice.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN, 50, 40);
        // The button is held long enough for the recording to be saved, which the success toast
        // confirms.
        TeacherPeer.idle(500);
        touch(button, MotionEvent.ACTION_UP, 50, 40);
        assertEquals(voice.getString(R.string.success_save), toast());

        click(voice, R.id.voice_submit);
        Frame frame = peer.expect(0x11009);
        assertEquals(7, frame.intAt(0));
        // Voice frames carry no length field: the raw recording follows the student id directly.
        assertArrayEquals(SOUND, Arrays.copyOfRange(frame.body, 4, frame.body.length));
    }

    @Test
    public void leavingTheVoiceScreenWhileItPlaysStopsTheAnimation() throws IOException {
        peer.send(0x12009, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        VoiceActivity voice = TeacherPeer.next(room, VoiceActivity.class);
        View button = voice.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN, 50, 40);
        touch(button, MotionEvent.ACTION_UP, 50, 40);
        ImageView play = voice.findViewById(R.id.voice_play_btn);
        click(voice, R.id.voice_play_btn);
        TeacherPeer.idle(700);
        Drawable frame = play.getDrawable();
        TeacherPeer.idle(700);
        // While playing, the play button's drawable keeps changing; after destroy it must stay the
        // same across 1200 units of idle time.
        assertNotSame("animating", frame, play.getDrawable());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(voice);
        TeacherPeer.idle(700);
        frame = play.getDrawable();
        TeacherPeer.idle(1200);
        assertSame(frame, play.getDrawable());
    }

    @Test
    public void questionsWithoutAPictureStillOpen() throws IOException {
        // These pushes carry no picture part, and the screens must still open and work.
        peer.send(0x12006, 0);
        assertFalse(TeacherPeer.next(room, SubjectivityActivity.class).isFinishing());
        peer.send(0x12008, 0);
        WriteActivity_New write = TeacherPeer.next(room, WriteActivity_New.class);
        answer(write, "x = 3");
        click(write, R.id.submit);
        assertAnswer(peer.expect(0x11008), "x = 3");
        // WriteActivity started on its own, with no pushed question, must not close itself.
        assertFalse(Robolectric.buildActivity(WriteActivity.class).setup().get().isFinishing());
    }

    @Test
    public void voteIsSentAfterTheCountdownAndItsStatisticsFillTheBars() throws IOException {
        // The 3 shows options a to c and hides d.
        peer.send(0x12029, 0, 3, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        VoteActivity vote = TeacherPeer.next(room, VoteActivity.class);
        assertTrue(vote.findViewById(R.id.imb_c).isShown());
        assertFalse(vote.findViewById(R.id.imb_d).isShown());
        click(vote, R.id.imb_b);
        click(vote, R.id.imb_submit);
        // Submitting starts a countdown: nothing goes out in the first 1500, and after 2000 more
        // the vote, option b as 2, is sent.
        assertTrue("nothing before the countdown ends", peer.quiet(1500));
        TeacherPeer.idle(2000);
        Frame frame = peer.expect(0x11022);
        assertEquals(7, frame.intAt(0));
        assertEquals(2, frame.intAt(4));

        VoteFinishActivity result = TeacherPeer.next(vote, VoteFinishActivity.class);
        // Statistics: three options, max 40, then one count per bar; bar d stays hidden.
        peer.send(0x12030, 0, 3, 40, 10, 25, 5);
        int[] bars = {R.id.progressbar_a, R.id.progressbar_b, R.id.progressbar_c};
        int[] counts = {10, 25, 5};
        for (int i = 0; i < bars.length; i++) {
            ProgressBar bar = result.findViewById(bars[i]);
            assertTrue(bar.isShown());
            assertEquals(40, bar.getMax());
            assertEquals(counts[i], bar.getProgress());
        }
        assertFalse(result.findViewById(R.id.progressbar_d).isShown());
    }

    @Test
    public void missingAnswersToastAndSendNothing() throws IOException {
        peer.send(0x12007, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        BulletActivity bullet = TeacherPeer.next(room, BulletActivity.class);
        // A comment of only spaces is refused both in the dialog and on submit, and the screen
        // stays open.
        answer(bullet, "   ");
        assertEquals(bullet.getString(R.string.kongdanmu), toast());
        ShadowToast.reset();
        click(bullet, R.id.submit);
        assertEquals(bullet.getString(R.string.kongdanmu), toast());
        assertFalse(bullet.isFinishing());

        peer.send(0x12029, 0, 2, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        VoteActivity vote = TeacherPeer.next(room, VoteActivity.class);
        click(vote, R.id.imb_submit);
        assertEquals(vote.getString(R.string.qingxiantoupiao), toast());

        // a recording cancelled by sliding up leaves no file and no answer to send
        peer.send(0x12009, 0, TeacherPeer.picture(Color.TRANSPARENT, 40, 30));
        VoiceActivity voice = TeacherPeer.next(room, VoiceActivity.class);
        View button = voice.findViewById(R.id.voice_btn);
        touch(button, MotionEvent.ACTION_DOWN, 50, 40);
        TeacherPeer.idle(300);
        // Sliding the finger up from y 40 to 10 before release cancels the recording.
        touch(button, MotionEvent.ACTION_MOVE, 50, 10);
        touch(button, MotionEvent.ACTION_UP, 50, 10);
        assertEquals(voice.getString(R.string.t_cannelluyin), toast());
        File records = new File(Environment.getExternalStorageDirectory(), Constants.ROOT_FOLDER + "/record");
        // The record folder must be empty, so a cancel leaves no partial file behind.
        assertEquals(0, records.list().length);
        click(voice, R.id.voice_submit);
        assertEquals(voice.getString(R.string.qingxianluyin), toast());

        // After waiting well past the vote countdown, no frame may arrive, and neither screen may
        // have closed.
        TeacherPeer.idle(3500);
        assertTrue(peer.quiet(300));
        assertFalse(vote.isFinishing() || voice.isFinishing());
    }
}
