/*
 * Tests ScrawlBoardView both on its own and inside the answer screens the teacher pushes through
 * MyClassRoomActivity. Native graphics mode makes the bitmaps hold real pixels. Each answer
 * frame's image is decoded and its colours are checked with near, which allows for JPEG's error.
 * band and stroke build touch gestures out of MotionEvents. pixels, pixelsOfRow and count read the
 * board's bitmap back for the checks.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.mirotia.classroom.activity.ExercisesActivity;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.QuestionActivity;
import com.mirotia.classroom.activity.SubjectivityActivity;
import com.mirotia.classroom.fragment.SubjectivityFragment;
import com.mirotia.classroom.view.ScrawlBoardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingAnswerTest {
    // the room drops a link that sent no heartbeat for 10 s
    private static final int STUDENT = 7;
    /**
     * Opaque ARGB colours; GREY is the pushed question picture and the board's background, and the
     * others are the paint colours the board is expected to draw with.
     */
    private static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5, GREY = 0xFF808080;

    /**
     * JUnit builds a new instance for each test, so each test has its own peer, closed in close.
     */
    private final TeacherPeer peer;

    public DrawingAnswerTest() throws Exception {
        peer = new TeacherPeer();
    }

    @After
    public void close() throws Exception {
        peer.close();
    }

    /** A page of the answer sheet asks for the camera itself, so its own handler opens it. */
    @Test
    public void anAnswerSheetPagesPhotoInsertOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted first, so tapping the camera item can start the capture
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ExercisesActivity host = Robolectric.buildActivity(ExercisesActivity.class,
                new Intent(app, ExercisesActivity.class).putExtra("text", "[]")).setup().get();
        SubjectivityFragment page = new SubjectivityFragment();
        Bundle arguments = new Bundle();
        arguments.putString("str", "");
        page.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, page).commitNow();
        page.getView().findViewById(R.id.sub_insert_iv).performClick();
        // The photo button opens a popup; its camera item is what starts the capture.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_camera_iv).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void drawnAnswerGoesBackAsQuestionOrResponderAnswer() throws Exception {
        MyClassRoomActivity room = peer.startClass(STUDENT).get();
        for (int type : new int[]{0, 1}) {
            // The same frame type opens QuestionActivity for both types; type decides which frame
            // the answer comes back on (1 gives 0x11026, 0 gives 0x11014).
            peer.send(0x12021, 0, STUDENT, type, TeacherPeer.picture(GREY, 40, 30));
            // Gives the app time to read the frame and start the screen before next looks for it.
            TeacherPeer.idle(300);
            QuestionActivity question = TeacherPeer.next(room, QuestionActivity.class);
            band(question.findViewById(R.id.board_view), 200);
            question.findViewById(R.id.imb_submit).performClick();

            TeacherPeer.Frame frame = peer.expect(type == 1 ? 0x11026 : 0x11014);
            // The body starts with an int 0 and the JPEG follows at offset 4.
            assertEquals(0, frame.intAt(0));
            Bitmap answer = BitmapFactory.decodeByteArray(frame.body, 4, frame.body.length - 4);
            assertNear(RED, answer.getPixel(100, 200));
            // The answer bitmap is larger than the 40x30 picture: y 300 lies below the band drawn
            // at y 200 and shows the grey background.
            assertNear(GREY, answer.getPixel(100, 300));
        }
    }

    @Test
    public void subjectiveAnswerSendsTheBoardAndTheTime() throws Exception {
        MyClassRoomActivity room = peer.startClass(STUDENT).get();
        // The frame carries only the picture; the screen it opens is SubjectivityActivity.
        peer.send(0x12006, 0, TeacherPeer.picture(GREY, 40, 30));
        TeacherPeer.idle(300);
        SubjectivityActivity subjective = TeacherPeer.next(room, SubjectivityActivity.class);
        View board = subjective.findViewById(R.id.board_view);
        band(board, 100);

        // the drag button swaps the board for a zoomable snapshot of it, and back
        View drag = subjective.findViewById(R.id.sub_drag_iv);
        drag.performClick();
        assertEquals(View.VISIBLE, subjective.findViewById(R.id.zoom_iv).getVisibility());
        assertEquals(View.GONE, board.getVisibility());
        // Lets the looper run before the next tap.
        TeacherPeer.idle(50);
        drag.performClick();
        assertEquals(View.VISIBLE, board.getVisibility());
        TeacherPeer.idle(50);

        subjective.findViewById(R.id.submit_btn).performClick();
        TeacherPeer.Frame frame = peer.expect(0x11006);
        // The answer carries param 2, the student number at offset 0, a non-negative time at
        // offset 4 and the JPEG from offset 8.
        assertEquals(2, frame.param);
        assertEquals(STUDENT, frame.intAt(0));
        assertTrue(frame.intAt(4) >= 0);
        Bitmap answer = BitmapFactory.decodeByteArray(frame.body, 8, frame.body.length - 8);
        assertNear(RED, answer.getPixel(100, 100));
        // y 150 is outside the band drawn around y 100, so it must stay grey.
        assertNear(GREY, answer.getPixel(100, 150));
        assertTrue(subjective.isFinishing());
    }

    @Test
    public void boardDrawsUndoesClearsAndWritesText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrawlBoardView board = new ScrawlBoardView(activity, null);
        // A 200x100 layout sets the size of the bitmap the board returns, and all pixel positions
        // below fall inside it.
        board.layout(0, 0, 200, 100);
        // A 2x1 grey bitmap as background; the test expects it to show as grey everywhere the
        // board has not drawn.
        board.setBackgroud(Bitmap.createBitmap(new int[]{GREY, GREY}, 2, 1, Bitmap.Config.ARGB_8888));
        // Counts OnUpListener calls; two strokes must give exactly two.
        final int[] ups = {0};
        board.setOnUpListener(new ScrawlBoardView.OnUpListener() {
            @Override
            public void up() {
                ups[0]++;
            }
        });
        // Kept to compare against after clearScrawlBoard, pixel for pixel.
        int[] empty = pixels(board);

        // thin blue, then thick green, then a dashed line
        board.setPaintType(5);
        stroke(board, 10, 80, 190, 80);
        board.setPaintType(4);
        board.setLine(true);
        stroke(board, 100, 10, 100, 70);
        Bitmap drawn = board.getScrawlBoardBitmap();
        assertEquals(2, ups[0]);
        assertNear(BLUE, drawn.getPixel(50, 80));
        // Grey 4 px from the blue line's centre shows that type 5 draws a thin line.
        assertNear(GREY, drawn.getPixel(50, 84));
        // Green 3 px off the centre line shows that type 4 with setLine(true) draws a wider
        // stroke.
        assertNear(GREEN, drawn.getPixel(103, 40));
        board.setLine(false);
        board.setDashed(true);
        stroke(board, 10, 90, 190, 90);
        int[] dashed = pixelsOfRow(board, 90);
        // A dashed line along y 90 must leave more than 20 grey and more than 20 green pixels in
        // that row, so gaps and dashes both show.
        assertTrue(count(dashed, GREY) > 20 && count(dashed, GREEN) > 20);

        // undo takes back the dashed line, then the green one; the blue stays
        board.cancelPath();
        board.cancelPath();
        Bitmap undone = board.getScrawlBoardBitmap();
        assertNear(GREY, undone.getPixel(103, 40));
        assertNear(BLUE, undone.getPixel(50, 80));

        // the text is drawn into the saved picture
        board.setText("WWW");
        // The text only has to appear in the bytes from saveBitmap, which are decoded back and
        // searched in a 60x40 area at (10,10).
        byte[] saved = ScrawlBoardView.saveBitmap(board.getScrawlBoardBitmap());
        Bitmap withText = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        int[] textArea = new int[60 * 40];
        withText.getPixels(textArea, 0, 60, 10, 10, 60, 40);
        assertTrue(count(textArea, GREEN) > 30);

        // clear leaves only the background, and no text
        board.clearScrawlBoard();
        assertEquals("", board.getText());
        // Arrays.equals, not near: clearing must give back the exact pixels from before any
        // drawing.
        assertTrue(Arrays.equals(empty, pixels(board)));
    }


    /** Strokes side by side, a band 12 px high around y: wide enough to keep its colour through JPEG. */
    private static void band(View view, int y) {
        // Five strokes at y-6, y-3, y, y+3 and y+6, each from x 20 to 200.
        for (int dy = -6; dy <= 6; dy += 3) {
            stroke(view, 20, y + dy, 200, y + dy);
        }
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        // All events share one down time, and each later event is 1 ms after the previous one.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Ten evenly spaced moves: from (10,80) to (190,80) each step moves 18 px, ending on the
        // up point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static int[] pixels(ScrawlBoardView board) {
        Bitmap bitmap = board.getScrawlBoardBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Row-major with stride equal to the width, so index y*width+x holds pixel (x,y).
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Reads the single row y across the full width.
     */
    private static int[] pixelsOfRow(ScrawlBoardView board, int y) {
        Bitmap bitmap = board.getScrawlBoardBitmap();
        int[] row = new int[bitmap.getWidth()];
        bitmap.getPixels(row, 0, bitmap.getWidth(), 0, y, bitmap.getWidth(), 1);
        return row;
    }

    /**
     * Counts pixels within near's tolerance, not exact matches.
     */
    private static int count(int[] pixels, int color) {
        int n = 0;
        for (int pixel : pixels) {
            if (near(color, pixel)) {
                n++;
            }
        }
        return n;
    }

    /** Within JPEG's error of the colour. */
    private static boolean near(int expected, int actual) {
        // Each of red, green and blue must differ by less than 24; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24 && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }

    private static void assertNear(int expected, int actual) {
        // Prints both colours as 8-digit hex when the check fails.
        assertTrue(String.format("expected %08x, got %08x", expected, actual), near(expected, actual));
    }
}
