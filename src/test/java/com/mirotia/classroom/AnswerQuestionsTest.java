/*
 * Tests, run under Robolectric with native graphics, of the pushed question screens and their
 * answer frames. These cover single, multiple and true/false choice with their statistics bars,
 * and a one-picture sheet of many questions with a countdown. The tests also cover the sheet
 * opened from the login screen, TouchImageView's zoom and drag matrix, and the percent text views.
 * Question tests start a class through push or TeacherPeer.startClass, send a 0x12xxx command and
 * check the 0x11xxx reply frame. Picture and text tests build their views directly.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotia.classroom.TeacherPeer.Frame;
import com.mirotia.classroom.activity.ChoiceMoreActivity;
import com.mirotia.classroom.activity.ChoiceQuestionsActivity;
import com.mirotia.classroom.activity.LoginActivity;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.SingleChoiceFinishActivity;
import com.mirotia.classroom.utils.SharedPreferencesUtil;
import com.mirotia.classroom.view.PercentChronometer;
import com.mirotia.classroom.view.PercentEditText;
import com.mirotia.classroom.view.PercentTextView;
import com.mirotia.classroom.view.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * Pushed questions answered on the tablet: single, multiple, true/false with their statistics, and one picture with
 * many questions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerQuestionsTest {
    /**
     * Expected as the first int of every answer frame.
     */
    private static final int STUDENT = 7;
    private TeacherPeer peer;
    /**
     * Set per test by push or startClass, so each test gets its own classroom.
     */
    private ActivityController<MyClassRoomActivity> room;

    @Before
    public void startPeer() throws IOException {
        peer = new TeacherPeer();
    }

    @After
    public void close() throws IOException {
        peer.close();
    }

    @Test
    public void singleChoiceIsSentAndItsStatisticsFillFourBars() throws IOException {
        ChoiceQuestionsActivity question = push(0x12003, 4, TeacherPeer.picture(Color.BLUE, 60, 40));
        click(question, R.id.imb_submit);
        // Submitting with nothing chosen only shows a toast.
        assertEquals(question.getString(R.string.xuanzedaan), ShadowToast.getTextOfLatestToast());

        click(question, R.id.imb_b);
        Frame answer = submit(question, 0x11003);
        assertEquals(STUDENT, answer.intAt(0));
        // For choice answers the chosen option sits at byte 8; option b is 2.
        assertEquals(2, answer.intAt(8));

        SingleChoiceFinishActivity finish = TeacherPeer.next(question, SingleChoiceFinishActivity.class);
        peer.send(0x12023, 0, 95, 30, 12, 9, 6, 3);
        assertBars(finish, 30, R.id.progressbar_a, 12, R.id.progressbar_b, 9, R.id.progressbar_c, 6, R.id.progressbar_d, 3);
        assertEquals("5", ((TextView) finish.findViewById(R.id.tv_2_4)).getText().toString());

        // the next question closes both screens
        peer.send(0x12005, 0, TeacherPeer.picture(Color.BLUE, 60, 40));
        // A new question push finishes both the question screen and its statistics screen.
        assertTrue(question.isFinishing() && finish.isFinishing());
    }

    @Test
    public void multipleChoiceSendsTheTickedOptionsAndItsStatisticsFillOneBarEach() throws IOException {
        ChoiceQuestionsActivity question = push(0x12004, 5, TeacherPeer.picture(Color.BLUE, 60, 40));
        click(question, R.id.cbox_a);
        click(question, R.id.cbox_c);
        click(question, R.id.cbox_e);
        // Ticking c twice unticks it, leaving a and e: a count of 2 at byte 8 and the option bytes
        // 1 and 5 from byte 12, sorted because their order is not fixed.
        click(question, R.id.cbox_c);
        Frame answer = submit(question, 0x11004);
        assertEquals(2, answer.intAt(8));
        byte[] options = Arrays.copyOfRange(answer.body, 12, answer.body.length);
        Arrays.sort(options);
        assertArrayEquals(new byte[]{1, 5}, options);

        SingleChoiceFinishActivity finish = TeacherPeer.next(question, SingleChoiceFinishActivity.class);
        peer.send(0x12024, 0, 95, 5, 30, 20, 1, 2, 3, 25);
        assertBars(finish, 30, R.id.progressbar_a, 20, R.id.progressbar_b, 1, R.id.progressbar_c, 2,
                R.id.progressbar_d, 3, R.id.progressbar_e, 25);

        // single statistics next: four rows; their saved maximum comes back with a new screen in a new process
        peer.send(0x12023, 0, 95, 80, 70, 9, 1, 0);
        assertBars(finish, 80, R.id.progressbar_a, 70, R.id.progressbar_b, 9);
        assertFalse(finish.findViewById(R.id.progressbar_e).isShown());
        // The static student count is changed before the reopen, so the bars' max of 80 must come
        // from the saved maximum, not from this value.
        SingleChoiceFinishActivity.studentCount = 60;
        Activity reopened = Robolectric.buildActivity(SingleChoiceFinishActivity.class,
                finish.getIntent().putExtra("questionType", "1")).setup().get();
        assertBars(reopened, 80, R.id.progressbar_a, 70, R.id.progressbar_b, 9);
    }

    @Test
    public void trueFalseIsSentAndCollectingPapersClosesTheScreens() throws IOException {
        ChoiceQuestionsActivity question = push(0x12005, TeacherPeer.picture(Color.BLUE, 60, 40));
        click(question, R.id.imb_no);
        // False is sent as 0.
        assertEquals(0, submit(question, 0x11005).intAt(8));

        SingleChoiceFinishActivity finish = TeacherPeer.next(question, SingleChoiceFinishActivity.class);
        peer.send(0x12025, 0, 95, 30, 20, 10);
        assertBars(finish, 30, R.id.progressbar_ture, 20, R.id.progressbar_false, 10);
        // a larger maximum is set before its count, which the old maximum would clamp
        peer.send(0x12025, 0, 95, 80, 70, 10);
        assertBars(finish, 80, R.id.progressbar_ture, 70, R.id.progressbar_false, 10);
        // The question_status preference stays true while statistics are shown, and collecting
        // papers sets it back to false.
        assertTrue((boolean) SharedPreferencesUtil.get(finish, "question_status", false));

        peer.send(0x12027, 0);
        assertTrue(question.isFinishing() && finish.isFinishing());
        assertFalse((boolean) SharedPreferencesUtil.get(finish, "question_status", true));
    }

    @Test
    public void onePictureManyQuestionsSendsEachRowsAnswerAndTheTimeLeft() throws IOException {
        room = peer.startClass(STUDENT);
        // The sheet builds one row per question, three here, each with option buttons.
        peer.send(0x12033, 0, 1, 3, 4, 1, TeacherPeer.picture(Color.BLUE, 60, 40));
        ChoiceMoreActivity sheet = TeacherPeer.next(room.get(), ChoiceMoreActivity.class);
        ViewGroup rows = sheet.findViewById(R.id.ll_addView);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.imb_c).performClick();
        rows.getChildAt(2).findViewById(R.id.imb_a).performClick();
        click(sheet, R.id.btn_getData);

        Frame answer = peer.expect(0x11033);
        assertEquals(STUDENT, answer.intAt(0));
        // Byte 4 holds the seconds left, just under the 60 the countdown starts from.
        assertTrue(answer.intAt(4) > 55 && answer.intAt(4) <= 60);
        // Rows are joined by '#': row one picked c (3), row two nothing (0), row three a (1); byte
        // 8 is the UTF-8 length of this text.
        assertEquals("3#0#1", new String(answer.body, 12, answer.intAt(8), StandardCharsets.UTF_8));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void theCountdownShowsTheTimeLeftAndSubmitsWhenItEnds() throws IOException {
        room = peer.startClass(STUDENT);
        peer.send(0x12033, 0, 3, 2, 6, 1, TeacherPeer.picture(Color.BLUE, 60, 40));
        ChoiceMoreActivity sheet = TeacherPeer.next(room.get(), ChoiceMoreActivity.class);
        ViewGroup rows = sheet.findViewById(R.id.ll_addView);
        rows.getChildAt(0).findViewById(R.id.cbox_b).performClick();
        rows.getChildAt(0).findViewById(R.id.cbox_f).performClick();
        TextView clock = sheet.findViewById(R.id.gsc_time);
        assertEquals("01:00", clock.getText().toString());

        // Stepping one second at a time lets every tick of the clock run in order.
        for (int second = 0; second < 20; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:40", clock.getText().toString());
        assertFalse(sheet.isFinishing());

        // 41 more seconds take the clock past zero, so the answer is sent on its own with 0
        // seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Frame answer = peer.expect(0x11033);
        assertEquals(0, answer.intAt(4));
        // Ticked boxes in a row are joined by commas, so b and f give "2,6", and the empty second
        // row adds nothing after the '#'.
        assertEquals("2,6#", new String(answer.body, 12, answer.intAt(8), StandardCharsets.UTF_8));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void theLoginScreensButtonOpensTheSheetInTheTypedType() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Activities started during setup are dropped, so next() finds the sheet opened by the
        // click.
        shadowOf(login).clearNextStartedActivities();
        ((TextView) login.findViewById(R.id.username)).setText("4");
        login.findViewById(R.id.lauger_set).performClick();
        ChoiceMoreActivity sheet = TeacherPeer.next(login, ChoiceMoreActivity.class);
        ViewGroup rows = sheet.findViewById(R.id.ll_addView);
        assertNotNull(rows.getChildAt(0).findViewById(R.id.et_answer));
    }

    @Test
    public void thePictureZoomsByPinchMovesByDragWithinTheViewAndResetsToFit() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 200);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The fit of 100×100 in 400×200 is scale 2 at x 100, y 0.
        assertMatrix(view, 2, 100, 0);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down at x 300, 200 px from the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 100);
        touch(view, MotionEvent.ACTION_MOVE, 80, 100, 320, 100);
        touch(view, MotionEvent.ACTION_MOVE, 20, 100, 380, 100);
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 100, 380, 100);
        touch(view, MotionEvent.ACTION_UP, 20, 100);
        // Spreading the fingers leaves scale 3 (zoom 1.5 over the fit); the 300 px wide image is
        // narrower than the view and is centred at x 50.
        assertMatrix(view, 3, 50, -50);

        touch(view, MotionEvent.ACTION_DOWN, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 200, 0);
        touch(view, MotionEvent.ACTION_UP, 200, 0);
        // Dragging up 100 would take y to -150, but the 300 px tall image may go no higher than
        // -100, where its bottom meets the view's 200 px bottom.
        assertMatrix(view, 3, 50, -100);

        view.resetZoom();
        assertMatrix(view, 2, 100, 0);
    }

    /**
     * Builds one event with a pointer per x, y pair, ids from 0, and calls onTouchEvent directly
     * before letting the looper run 20 ms.
     */
    private static void touch(TouchImageView view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void assertMatrix(TouchImageView view, float scale, float x, float y) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the x scale and the two translations are compared; the y scale always equals the x
        // scale here.
        assertArrayEquals(new float[]{scale, x, y}, new float[]{values[Matrix.MSCALE_X], values[Matrix.MTRANS_X],
                values[Matrix.MTRANS_Y]}, 0.01f);
    }

    /**
     * Each push starts a new class, so a test that pushes twice gets a new room each time.
     */
    private ChoiceQuestionsActivity push(int command, Object... parts) throws IOException {
        room = peer.startClass(STUDENT);
        peer.send(command, 0, parts);
        return TeacherPeer.next(room.get(), ChoiceQuestionsActivity.class);
    }

    /** Presses submit and runs the 3 s "ready" countdown, after which the answer goes out. */
    private Frame submit(ChoiceQuestionsActivity question, int command) throws IOException {
        click(question, R.id.imb_submit);
        TeacherPeer.idle(3100);
        return peer.expect(command);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TeacherPeer.idle(0);
    }

    /** Pairs of bar id and progress, all with the given max. */
    /** Scaled text sizes: a new percent scales the size as set, once, in pixels whatever unit comes with it. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void percentViewsScaleTheTextSizeAsSetOnce() {
        // Each view gets the same text size, then has its percent set in a different way: twice,
        // with SP, or with DIP after a plain call.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView[] views = {new PercentChronometer(activity), new PercentEditText(activity), new PercentTextView(activity)};
        for (TextView view : views) {
            view.setTextSize(20);
        }
        ((PercentChronometer) views[0]).setTextSizePercent(2);
        ((PercentChronometer) views[0]).setTextSizePercent(2);
        ((PercentEditText) views[1]).setTextSizePercent(TypedValue.COMPLEX_UNIT_SP, 2);
        ((PercentTextView) views[2]).setTextSizePercent(2);
        ((PercentTextView) views[2]).setTextSizePercent(TypedValue.COMPLEX_UNIT_DIP, 2);
        for (TextView view : views) {
            // The class name as message shows which of the three views failed.
            assertEquals(view.getClass().getSimpleName(), 2 * 20 + 5, view.getTextSize(), 0.01f);
        }
    }

    /**
     * Each bar must be visible and have the given max and its own progress.
     */
    private static void assertBars(Activity activity, int max, int... idAndProgress) {
        for (int i = 0; i < idAndProgress.length; i += 2) {
            ProgressBar bar = activity.findViewById(idAndProgress[i]);
            assertTrue(bar.isShown());
            assertEquals(max, bar.getMax());
            assertEquals(idAndProgress[i + 1], bar.getProgress());
        }
    }

}
