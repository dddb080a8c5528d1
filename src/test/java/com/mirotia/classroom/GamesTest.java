/*
 * Each test sends the teacher's frame that opens an exercise or game, or builds the activity
 * directly from intent extras. It then plays the screen through its views or numClick, and checks
 * the frame the app writes back along with how the screen ends. Answer bodies are read as the
 * student number at offset 0 and a score at offset 4. A UTF-8 answer follows, whose byte length
 * sits at offset 8 and whose text starts at 12, as answerOf reads it. The constructor starts the
 * class, so every test has a room connected to its own peer.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mirotia.classroom.activity.BrvbarActivity;
import com.mirotia.classroom.activity.BrvbarActivity_New;
import com.mirotia.classroom.activity.BrvbarFinishActivity_New;
import com.mirotia.classroom.activity.CzjyActivity_New;
import com.mirotia.classroom.activity.ExercisesActivity;
import com.mirotia.classroom.activity.GscActivity;
import com.mirotia.classroom.activity.GscActivity_New;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.activity.ResponderActivity;
import com.mirotia.classroom.activity.SetActivity;
import com.mirotia.classroom.bean.Brvbar;
import com.mirotia.classroom.view.FillBlankView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The exercise set, the arithmetic drill and the classroom games, each pushed by the teacher through MyClassRoomActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private static final int STUDENT = 7;
    /**
     * Indexed by digit value, so KEYS[d] is the key that types d.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine};

    private final TeacherPeer peer;
    private final MyClassRoomActivity room;

    public GamesTest() throws Exception {
        peer = new TeacherPeer();
        // Runs once per test, because JUnit builds a new instance for each one.
        room = peer.startClass(STUDENT).get();
    }

    @After
    public void close() throws Exception {
        peer.close();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String answerOf(TeacherPeer.Frame frame) {
        // The length at offset 8 counts bytes, so a Chinese character takes 3 of them.
        return new String(frame.body, 12, frame.intAt(8), StandardCharsets.UTF_8);
    }

    /** A tap; the looper then runs, as between a user's taps (the click listeners ignore a tap until it has). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tile of a game grid that shows this text. */
    private static TextView tile(ViewGroup grid, int id, String text) {
        // Each grid child holds a TextView with the given id; the first whose text matches is
        // returned.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tile = grid.getChildAt(i).findViewById(id);
            if (tile.getText().toString().equals(text)) {
                return tile;
            }
        }
        // A missing tile fails the test and names the text.
        throw new AssertionError("no tile " + text);
    }

    @Test
    public void exerciseSetScoresEachQuestionTypeAndSendsTheAnswers() throws Exception {
        String json = "[{\"QuezType\":\"0\",\"QuezNo\":\"1\",\"QuezBody\":\"1+1=?\",\"QuezOptions\":[\"1\",\"2\",\"3\",\"4\"],"
                + "\"QuezAnswer\":\"b\",\"QuezScore\":2},"
                + "{\"QuezType\":\"1\",\"QuezNo\":\"2\",\"QuezBody\":\"偶数\",\"QuezOptions\":[\"2\",\"3\",\"4\"],"
                + "\"QuezAnswer\":\"AC\",\"QuezScore\":3},"
                + "{\"QuezType\":\"2\",\"QuezNo\":\"3\",\"QuezBody\":\"地球是方的\",\"QuezAnswer\":\"错\",\"QuezScore\":4},"
                + "{\"QuezType\":\"3\",\"QuezNo\":\"4\",\"QuezBody\":\"首都是__，最大的城市是____。\",\"QuezOptions\":[],"
                + "\"QuezAnswer\":\"北京#Shanghai\",\"QuezScore\":5}]";
        // The length sent ahead of the list is its UTF-8 byte count, not its character count.
        peer.send(0x12017, 0, utf8(json).length, utf8(json));
        ExercisesActivity exercises = TeacherPeer.next(room, ExercisesActivity.class);
        View[] pages = new View[4];
        // The fragment manager holds the pages in order, one per question.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = exercises.getSupportFragmentManager().getFragments().get(i);
            pages[i] = fragment.getView();
        }

        // Submitting with nothing chosen shows a toast and stays on the page.
        click(pages[0], R.id.imb_submit);
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        assertTrue(pages[0].isShown());
        click(pages[0], R.id.imb_b);
        click(pages[0], R.id.imb_submit);
        assertTrue(pages[1].isShown());

        // C is tapped before A, but the answer is sent as "AC", so the order of taps does not
        // matter.
        click(pages[1], R.id.cbox_c);
        click(pages[1], R.id.cbox_a);
        click(pages[1], R.id.imb_submit);
        // The true/false question's key is 错, so choosing yes (对) scores 0 of its 4.
        click(pages[2], R.id.imb_yes);
        click(pages[2], R.id.imb_submit);

        // "____" gives overlapping ranges: still one box a blank.
        FillBlankView blanks = pages[3].findViewById(R.id.fbv_content);
        // Children 1 and 2 are the boxes for the two blanks.
        assertEquals(3, blanks.getChildCount());
        ((EditText) blanks.getChildAt(1)).setText(" 北京 ");
        ((EditText) blanks.getChildAt(2)).setText("shanghai");
        // The last page's submit button reads 确定.
        assertEquals("确定", ((TextView) pages[3].findViewById(R.id.imb_submit)).getText().toString());
        click(pages[3], R.id.imb_submit);

        TeacherPeer.Frame frame = peer.expect(0x11017);
        assertEquals(STUDENT, frame.intAt(0));
        // 2 for B, 3 for AC, 0 for the wrong 对, and 5 for each of the two correct blanks: 15 in
        // all.
        assertEquals(2 + 3 + 0 + 5 + 5, frame.intAt(4));
        // Answers are joined by '#', and the blanks of one question by '$'.
        assertEquals("B#AC#对#北京$shanghai", answerOf(frame));
        assertTrue(exercises.isFinishing());
    }

    @Test
    public void goingBackToAQuestionReplacesItsAnswerAndScore() throws Exception {
        String json = "[{\"QuezType\":\"3\",\"QuezNo\":\"1\",\"QuezBody\":\"首都是__。\",\"QuezOptions\":[],"
                + "\"QuezAnswer\":\"北京\",\"QuezScore\":5},"
                + "{\"QuezType\":\"0\",\"QuezNo\":\"2\",\"QuezBody\":\"1+1=?\",\"QuezOptions\":[\"1\",\"2\",\"3\",\"4\"],"
                + "\"QuezAnswer\":\"b\",\"QuezScore\":2}]";
        peer.send(0x12017, 0, utf8(json).length, utf8(json));
        // Polls until the room has started the exercise screen, then builds it from the same
        // intent under a test controller.
        TeacherPeer.until("the exercise set", () -> shadowOf(room).peekNextStartedActivity() != null);
        ActivityController<ExercisesActivity> controller =
                Robolectric.buildActivity(ExercisesActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        // Recreating must rebuild the two pages rather than add two more.
        controller.recreate();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals("rebuilt, not doubled", 2, fragments.size());
        View first = fragments.get(0).getView(), second = fragments.get(1).getView();

        FillBlankView blanks = first.findViewById(R.id.fbv_content);
        ((EditText) blanks.getChildAt(1)).setText("北京");
        click(first, R.id.imb_submit);
        assertTrue(second.isShown());
        // Back returns to the first page, and submitting it again replaces its earlier answer and
        // score.
        click(second, R.id.imb_back);
        assertTrue(first.isShown());
        click(first, R.id.imb_submit);
        click(second, R.id.imb_b);
        click(second, R.id.imb_submit);

        TeacherPeer.Frame frame = peer.expect(0x11017);
        // 5 + 2 = 7: the first question counts once, not twice.
        assertEquals(5 + 2, frame.intAt(4));
        assertEquals("北京#B", answerOf(frame));
    }

    @Test
    public void drillSendsTheMarkedAnswersAndShowsEachRightOrWrong() throws Exception {
        peer.send(0x12018, 0, 2, 12, 99, 3);
        BrvbarActivity_New drill = TeacherPeer.next(room, BrvbarActivity_New.class);
        GridView grid = drill.findViewById(R.id.brvbar_gridview);
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            Brvbar b = (Brvbar) grid.getAdapter().getItem(i);
            // The second problem gets an extra 1 appended, so exactly one of the three answers is
            // wrong.
            String typed = i == 1 ? b.getResult() + "1" : b.getResult();
            for (char digit : typed.toCharArray()) {
                drill.numClick(drill.findViewById(KEYS[digit - '0']));
            }
            // Each typed digit appears in the problem's grid cell after its '='.
            assertTrue(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString().endsWith("=" + typed));
            // Problems are joined by '#', each as one, operator, two, '=' and the typed answer; a
            // wrong one ends in '$'.
            expected.append(i == 0 ? "" : "#").append(b.getOne()).append(b.getOperator()).append(b.getTwo())
                    .append("=").append(typed).append(i == 1 ? "$" : "");
            drill.numClick(drill.findViewById(R.id.next));
        }
        drill.numClick(drill.findViewById(R.id.submit));

        TeacherPeer.Frame frame = peer.expect(0x11018);
        assertEquals(STUDENT, frame.intAt(0));
        // Two right out of three is 66, the whole-number part of 66.67.
        assertEquals(66, frame.intAt(4));
        assertEquals(expected.toString(), answerOf(frame));

        BrvbarFinishActivity_New finish = TeacherPeer.next(drill, BrvbarFinishActivity_New.class);
        assertEquals("你的得分66分", ((TextView) finish.findViewById(R.id.brvbar_score)).getText().toString());
        GridView results = finish.findViewById(R.id.brvbar_gridview);
        for (int i = 0; i < 3; i++) {
            Brvbar b = (Brvbar) results.getAdapter().getItem(i);
            String shown = ((TextView) results.getAdapter().getView(i, null, results)).getText().toString();
            // A wrong row shows the typed answer, a cross and the right result; a right row shows
            // the result and a tick.
            assertEquals(i == 1 ? "=" + b.getResult() + "1 × " + b.getResult() : "=" + b.getResult() + " √",
                    shown.substring(shown.indexOf('=')));
        }
    }

    /** Both drills; an odd sign goes without the range extra, whose default for two digits is 99. */
    @Test
    public void drillMakesExactProblemsFromTheOperatorMask() {
        // Indexed by bit of sign: bit 0 is ÷, bit 1 x, bit 2 - and bit 3 +.
        String[] operators = {"÷", "x", "-", "+"};
        for (Class<? extends Activity> type : Arrays.asList(BrvbarActivity_New.class, BrvbarActivity.class))
        for (int sign = 0; sign <= 15; sign++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("digit", 2).putExtra("sign", sign).putExtra("max", 200);
            if (sign % 2 == 0) {
                intent.putExtra("range", 99);
            }
            Activity drill = Robolectric.buildActivity(type, intent).setup().get();
            // A mask of 0 picks no operator: the screen shows a toast and finishes.
            if (sign == 0) {
                assertEquals("参数设置有问题，请检查后在重新发送", ShadowToast.getTextOfLatestToast());
                assertTrue(drill.isFinishing());
                continue;
            }
            GridView grid = drill.findViewById(R.id.brvbar_gridview);
            Set<String> used = new HashSet<>();
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Brvbar b = (Brvbar) grid.getAdapter().getItem(i);
                used.add(checkProblem(b.getOne(), b.getOperator(), b.getTwo(), b.getResult()));
                if (type == BrvbarActivity.class) {
                    // BrvbarActivity holds two problems in each entry, and both are checked.
                    used.add(checkProblem(b.getThree(), b.getOperator1(), b.getFour(), b.getResult1()));
                }
            }
            Set<String> wanted = new HashSet<>();
            for (int bit = 0; bit < 4; bit++) {
                if ((sign & 1 << bit) != 0) {
                    wanted.add(operators[bit]);
                }
            }
            // For sign 5 (bits 0 and 2) the problems must use ÷ and -, and nothing else.
            assertEquals(type.getSimpleName() + " sign " + sign, wanted, used);
        }
    }

    private static String checkProblem(int one, String operator, int two, String shown) {
        // Recomputes the result from the operands and operator; any other operator is taken as
        // division.
        int result = operator.equals("+") ? one + two : operator.equals("-") ? one - two
                : operator.equals("x") ? one * two : one / two;
        assertEquals(String.valueOf(result), shown);
        // The result must not be negative, the first operand must be under 99, and division must
        // be exact: 84 ÷ 7 passes, 85 ÷ 7 does not.
        assertTrue(result >= 0 && one < 99 && (!operator.equals("÷") || one % two == 0));
        return operator;
    }

    /** The two-problems-an-entry drill: an odd count has its last problem, and stepping back keeps an answer. */
    @Test
    public void twoProblemDrillKeepsEveryAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrvbarActivity.class)
                .putExtra("digit", 2).putExtra("sign", 8).putExtra("range", 99).putExtra("max", 5);
        BrvbarActivity drill = Robolectric.buildActivity(BrvbarActivity.class, intent).setup().get();
        GridView grid = drill.findViewById(R.id.brvbar_gridview);
        // Types 1 in problem 1 and 2 in problem 2, moves on to problem 3, then back to problem 2.
        for (int key : new int[]{R.id.one, R.id.next, R.id.two, R.id.next, R.id.back}) {
            drill.numClick(drill.findViewById(key));
        }
        // Problem 2 is the second half of entry 0 and keeps its 2.
        assertEquals("2", ((Brvbar) grid.getAdapter().getItem(0)).getResultSelf1());
        // Three nexts from problem 2 reach problem 5, the first half of entry 2, which gets 5.
        for (int key : new int[]{R.id.next, R.id.next, R.id.next, R.id.five}) {
            drill.numClick(drill.findViewById(key));
        }
        assertEquals("5", ((Brvbar) grid.getAdapter().getItem(2)).getResultSelf());
    }

    @Test
    public void wordMemoryHidesTheWordsAndMarksTheWrongOnes() throws Exception {
        String json = "{\"keys\":[{\"name\":\"苹果\"},{\"name\":\"香蕉\"}]}";
        // The words are shown at first; the loop waits up to 5 s of real time for them to hide.
        peer.send(0x12016, 0, 2, 2, 2, 0, utf8(json));
        CzjyActivity_New memory = TeacherPeer.next(room, CzjyActivity_New.class);
        ViewGroup words = memory.findViewById(R.id.tip_layout);
        ViewGroup inputs = memory.findViewById(R.id.input_layout);
        assertTrue(words.getChildAt(1).findViewById(R.id.czjy_txt).isShown());
        for (long end = System.currentTimeMillis() + 5000; words.isShown() && System.currentTimeMillis() < end; ) {
            TeacherPeer.idle(50);
        }
        assertFalse(words.isShown());

        EditText right = inputs.getChildAt(0).findViewById(R.id.czjy_edit);
        EditText wrong = inputs.getChildAt(1).findViewById(R.id.czjy_edit);
        // The leading space is trimmed before checking, while "香焦" does not match "香蕉".
        right.setText(" 苹果");
        wrong.setText("香焦");
        click(memory.getWindow().getDecorView(), R.id.submitBtn);

        TeacherPeer.Frame frame = peer.expect(0x11019);
        assertEquals(STUDENT, frame.intAt(0));
        assertEquals("苹果#香焦", answerOf(frame));
        // After submitting, the inputs and the button are all disabled.
        assertFalse(right.isEnabled() || wrong.isEnabled() || memory.findViewById(R.id.submitBtn).isEnabled());
        // Only the wrong word's tip comes back, showing the right word 香蕉.
        assertFalse(words.getChildAt(0).findViewById(R.id.czjy_txt).isShown());
        TextView shown = words.getChildAt(1).findViewById(R.id.czjy_txt);
        assertTrue(shown.isShown());
        assertEquals("香蕉", shown.getText().toString());
    }

    /** The grid-at-once poem game: lines of any length, and a poem with no marks. */
    @Test
    public void oldPoemGameEndsAfterItsLastCharacter() throws Exception {
        // Each entry is the text sent and the text shown at the end; the shown text has an ASCII
        // comma in place of "，".
        String[][] poems = {{"诗#一二，三四五。", "一二,三四五。"}, {"诗#一二", "一二"}};
        for (String[] text : poems) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GscActivity.class).putExtra("text", text[0]);
            GscActivity poem = Robolectric.buildActivity(GscActivity.class, intent).setup().get();
            ViewGroup grid = poem.findViewById(R.id.gridLayout);
            // The tiles carry the characters after the title, without "，" or "。", tapped in order.
            for (String c : text[0].substring(2).replaceAll("[，。]", "").split("")) {
                tile(grid, R.id.gsc_count, c).performClick();
            }
            assertEquals(text[1], ((TextView) poem.findViewById(R.id.gsc_txt)).getText().toString());
            // The same peer serves both poems, so each poem sends its own frame.
            assertEquals(STUDENT, peer.expect(0x11020).intAt(0));
            assertTrue(poem.isFinishing());
        }
    }

    @Test
    public void poemTilesCountOnlyInPoemOrder() throws Exception {
        byte[] text = utf8("静夜思#床前明月光，疑是地上霜。");
        // The int before the text is its UTF-8 byte count.
        peer.send(0x12015, 0, text.length, text, 0);
        GscActivity_New poem = TeacherPeer.next(room, GscActivity_New.class);
        ViewGroup grid = poem.findViewById(R.id.gridLayout);
        TextView tip = poem.findViewById(R.id.gsc_tip);
        assertEquals("静夜思", ((TextView) poem.findViewById(R.id.gsc_title)).getText().toString());
        // The poem has 10 characters without its punctuation, one tile each.
        assertEquals(10, grid.getChildCount());

        TextView early = tile(grid, R.id.gsc_count, "霜");
        // A character tapped out of order stays enabled and adds nothing to the tip.
        early.performClick();
        assertTrue(early.isEnabled());
        assertEquals("", tip.getText().toString());
        for (String c : "床前明月光".split("")) {
            tile(grid, R.id.gsc_count, c).performClick();
        }
        // Finishing a line adds its punctuation to the tip.
        assertEquals("床前明月光，", tip.getText().toString());
        for (String c : "疑是地上".split("")) {
            tile(grid, R.id.gsc_count, c).performClick();
        }
        // With the last character not yet tapped, nothing has been sent.
        assertTrue(peer.quiet(100));
        early.performClick();

        TeacherPeer.Frame frame = peer.expect(0x11020);
        assertEquals(STUDENT, frame.intAt(0));
        // The body holds 12 bytes: the student number and 8 more.
        assertEquals(12, frame.body.length);
        assertEquals("闯关成功", ShadowToast.getTextOfLatestToast());
        assertTrue(poem.isFinishing());
    }

    @Test
    public void numberGridSendsTheTimeAfterTheLastNumber() throws Exception {
        peer.send(0x12014, 0, 3);
        SetActivity grid = TeacherPeer.next(room, SetActivity.class);
        ViewGroup cells = grid.findViewById(R.id.gridLayout);
        // A size of 3 gives a 3x3 grid of the numbers 1 to 9.
        assertEquals(9, cells.getChildCount());
        tile(cells, R.id.set_count, "2").performClick();
        // Tapping 2 before 1 is ignored and leaves the tile enabled.
        assertTrue(tile(cells, R.id.set_count, "2").isEnabled());
        for (int n = 1; n <= 9; n++) {
            tile(cells, R.id.set_count, String.valueOf(n)).performClick();
        }
        TeacherPeer.Frame frame = peer.expect(0x11013);
        assertEquals(STUDENT, frame.intAt(0));
        // As with the poem, the student number is followed by 8 more bytes.
        assertEquals(12, frame.body.length);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void responderSendsThePressAfterTheCountdown() throws Exception {
        peer.send(0x12026, 0);
        ResponderActivity responder = TeacherPeer.next(room, ResponderActivity.class);
        TextView button = responder.findViewById(R.id.count_down_txt);
        // A press during the countdown sends nothing.
        button.performClick();
        assertTrue(peer.quiet(100));
        // After the 5 s countdown the button reads 抢答, and a press sends the student number and
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("抢答", button.getText().toString());
        button.performClick();
        assertEquals(STUDENT, peer.expect(0x11012).intAt(0));
        assertTrue(responder.isFinishing());
    }
}
