/*
 * Drives the student app's group discussion screens under Robolectric, with a TeacherPeer playing
 * the teacher: the peer sends frames the app reacts to and collects the frames the app sends back.
 * Each test starts with join, which takes a student from the class screen through
 * ChooseGroupActivity into GroupDiscussActivity, and may then name a leader before submitting,
 * recommending or leaving. Frames reach the screens off the test's own steps, so the tests wait
 * with until or TeacherPeer.idle before asserting. join keeps the class screen and the chooser in
 * room and choose, so later checks can see whether those screens finished.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mirotia.classroom.activity.ChooseGroupActivity;
import com.mirotia.classroom.activity.DiscussActivity;
import com.mirotia.classroom.activity.GroupDiscussActivity;
import com.mirotia.classroom.activity.MyClassRoomActivity;
import com.mirotia.classroom.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupDiscussTest {
    /**
     * Command codes for peer frames: GROUP, GROUP_LEADER, GROUP_SUCCESS, DISCUSS and
     * RECOMMEND_RECEIVE are only sent by the peer, while JOIN_GROUP, LEADER_ASK, GROUP_COMMIT,
     * GROUP_EXIT and RECOMMEND are only awaited from the app with expect.
     */
    static final int GROUP = 0x12010, GROUP_LEADER = 0x12012, GROUP_SUCCESS = 0x12013, DISCUSS = 0x10005,
            RECOMMEND_RECEIVE = 0x10006, JOIN_GROUP = 0x11010, LEADER_ASK = 0x11011, GROUP_COMMIT = 0x11015,
            GROUP_EXIT = 0x11021, RECOMMEND = 0x11023;

    private final TeacherPeer peer;
    /**
     * Set by join, or directly by the join-reply test, so assertions can reach the screens behind
     * the current one.
     */
    private MyClassRoomActivity room;
    private ChooseGroupActivity choose;

    /**
     * JUnit builds a new instance for every test, so each test gets its own peer, and close shuts
     * it after the test.
     */
    public GroupDiscussTest() throws IOException {
        peer = new TeacherPeer();
    }

    /** A device's media store deletes no rows when none match; Robolectric's fake one throws instead. */
    @Before
    public void emptyMediaStore() {
        // Every method answers empty: a null cursor, a null uri and zero rows changed, so the
        // app's media store calls go through without a real provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Runs what the last click left queued: ButterKnife takes no click until it has run. */
    @After
    public void close() throws IOException {
        // The queued work runs while the peer is still open, and only then is the peer closed.
        TeacherPeer.idle(0);
        peer.close();
    }

    /** The teacher makes 3 groups; this student picks one and the teacher lets them in. */
    private GroupDiscussActivity join(int studentNo, int group) throws IOException {
        room = peer.startClass(studentNo).get();
        // The trailing 3 is the group count, which the chooser's grid checks below.
        peer.send(GROUP, 0, 3);
        until(() -> shadowOf(room).peekNextStartedActivity() != null);
        choose = TeacherPeer.next(room, ChooseGroupActivity.class);
        GridView grid = choose.findViewById(R.id.group_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid positions start at 0, so group 2 is clicked at position 1.
        grid.performItemClick(null, group - 1, 0);
        // The join request carries the student number first and the chosen group second, read as
        // the ints at offsets 0 and 4 of the body.
        TeacherPeer.Frame join = peer.expect(JOIN_GROUP);
        assertEquals(studentNo, join.intAt(0));
        assertEquals(group, join.intAt(4));
        // A trailing 0 admits the student; the join-reply test shows that 1 here yields the
        // group-full toast instead.
        peer.send(GROUP_SUCCESS, 0, studentNo, group, 0);
        until(() -> shadowOf(choose).peekNextStartedActivity() != null);
        return TeacherPeer.next(choose, GroupDiscussActivity.class);
    }

    /** The teacher names the leader of this student's group; the screen hears it 500 ms later. */
    private void leader(int leaderNo, int group) throws IOException {
        peer.send(GROUP_LEADER, 0, leaderNo, group);
        // The frame is handled asynchronously, so this waits until the app has stored the new
        // leader number before going on.
        until(() -> (int) SharedPreferencesUtil.get(room, "leader_no", 0) == leaderNo);
        // 600 ms covers the 500 ms delay before the screen reacts, with room to spare.
        TeacherPeer.idle(600);
    }

    /** Runs the app until the condition holds: a frame reaches the screens a little after the peer sent it. */
    private static void until(BooleanSupplier condition) {
        // Polls every 10 ms for up to 5 s; on timeout it returns quietly and the assertion that
        // follows fails instead.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            TeacherPeer.idle(10);
        }
    }

    private static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * A solid red JPEG at quality 90; the tests send it as a relayed answer and then compare the
     * width of the picture the app sends back.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The first 8 body bytes are the two ints that intAt(0) and intAt(4) read, so the image starts
     * at offset 8; BitmapFactory returns null if the rest is not an image.
     */
    private static Bitmap picture(TeacherPeer.Frame frame) {
        byte[] image = Arrays.copyOfRange(frame.body, 8, frame.body.length);
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Test
    public void choosingAGroupOpensItsDiscussionAndClosesOnFinish() throws IOException {
        GroupDiscussActivity discuss = join(1, 2);
        assertEquals("第2组", text(discuss.getWindow().getDecorView(), R.id.group_name).getText().toString());
        // The extra holds the group number, 2, not the grid position, 1, that was clicked.
        assertEquals(2, discuss.getIntent().getIntExtra("position", 0));

        // The finish broadcast reaches the chooser's receiver once the looper runs, which is why
        // the 50 ms idle comes before the check.
        discuss.sendBroadcast(new Intent("chooseFinishAction"));
        TeacherPeer.idle(50);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void theNamedLeaderSeesTheLabelAndItAsksForTheLeader() throws IOException {
        GroupDiscussActivity discuss = join(1, 2);
        TextView leaderTv = discuss.findViewById(R.id.leader_tv);
        // Before any leader is named the label stays hidden, even for the student who will become
        // leader.
        assertFalse(leaderTv.isShown());
        leader(1, 2);
        assertTrue(leaderTv.isShown());
        assertEquals("2组 组长", leaderTv.getText().toString());

        leaderTv.performClick();
        TeacherPeer.Frame ask = peer.expect(LEADER_ASK);
        assertEquals(1, ask.intAt(0));
        assertEquals(2, ask.intAt(4));
    }

    @Test
    public void aMemberSubmitsTheBoardToTheLeader() throws IOException {
        // Student 2 joins group 1 and student 1 leads it, so this student sees no leader label.
        GroupDiscussActivity discuss = join(2, 1);
        leader(1, 1);
        assertFalse(discuss.findViewById(R.id.leader_tv).isShown());

        discuss.findViewById(R.id.submit_btn).performClick();
        TeacherPeer.Frame submit = peer.expect(GROUP_COMMIT);
        // A member's own board goes up with param 1; the leader's pick of a relayed answer goes up
        // with param 0.
        assertEquals(1, submit.param);
        assertEquals(2, submit.intAt(0));
        assertEquals(1, submit.intAt(4));
        // The sent picture is as wide as the board view, so the board is captured at its on-screen
        // size.
        assertEquals(discuss.findViewById(R.id.board_view).getWidth(), picture(submit).getWidth());
        TeacherPeer.next(discuss, DiscussActivity.class);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void theLeaderSeesRelayedAnswersWithTheirCountsAndSubmitsOne() throws IOException {
        // The leader submits first, which opens DiscussActivity, where answers from other members
        // are relayed.
        GroupDiscussActivity discuss = join(1, 1);
        leader(1, 1);
        discuss.findViewById(R.id.submit_btn).performClick();
        peer.expect(GROUP_COMMIT);
        DiscussActivity review = TeacherPeer.next(discuss, DiscussActivity.class);

        // A relayed answer from student 2 in group 1, followed by one recommendation for student
        // 2.
        peer.send(DISCUSS, 0, 2, 1, jpeg(64, 48));
        peer.send(RECOMMEND_RECEIVE, 0, 2);
        // recommendList is static, so it is read directly instead of through the screen.
        until(() -> !DiscussActivity.recommendList.isEmpty());
        GridView grid = review.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        // The tile shows the answering student's number, and below it the count of recommendations
        // received for that student, here 1.
        assertEquals("2", text(tile, R.id.title).getText().toString());
        assertEquals("1", text(tile, R.id.title_recommend).getText().toString());

        grid.performItemClick(tile, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        TeacherPeer.Frame submit = peer.expect(GROUP_COMMIT);
        // The leader's chosen answer carries student 2, group 1 and the relayed 64-pixel-wide
        // picture, not the leader's own board.
        assertEquals(0, submit.param);
        assertEquals(2, submit.intAt(0));
        assertEquals(1, submit.intAt(4));
        assertEquals(64, picture(submit).getWidth());
        assertTrue(review.isFinishing());
    }

    @Test
    public void aMemberRecommendsARelayedAnswer() throws IOException {
        GroupDiscussActivity discuss = join(2, 1);
        leader(1, 1);
        discuss.findViewById(R.id.submit_btn).performClick();
        peer.expect(GROUP_COMMIT);
        DiscussActivity review = TeacherPeer.next(discuss, DiscussActivity.class);

        // Student 3's answer; a member confirming it in the dialog sends RECOMMEND with param 1
        // and student 3 first in the body.
        peer.send(DISCUSS, 0, 3, 1, jpeg(64, 48));
        GridView grid = review.findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
        TeacherPeer.Frame recommend = peer.expect(RECOMMEND);
        assertEquals(1, recommend.param);
        assertEquals(3, recommend.intAt(0));

        // the screen's own button recommends too, the file picked even after a reload drops another
        review = Robolectric.buildActivity(DiscussActivity.class, review.getIntent()).setup().get();
        GridView again = review.findViewById(R.id.gridView);
        peer.send(DISCUSS, 0, 4, 1, jpeg(64, 48));
        until(() -> again.getAdapter().getCount() == 2);
        // The dialog is dismissed after the click so that the screen's own submit button does the
        // recommending.
        again.performItemClick(again.getAdapter().getView(1, null, again), 1, 0);
        ShadowDialog.getLatestDialog().dismiss();
        String picked = text(again.getAdapter().getView(1, null, again), R.id.title).getText().toString();
        // getItem returns a file path; removing the first tile's file and then reloading shifts
        // the picked tile from index 1 to 0.
        assertTrue(new File((String) again.getAdapter().getItem(0)).delete());
        review.sendBroadcast(new Intent(DiscussActivity.DISCUSS_ACTION));
        until(() -> again.getAdapter().getCount() == 1);
        review.findViewById(R.id.submitBtn).performClick();
        recommend = peer.expect(RECOMMEND);
        // The recommendation still names the student picked before the reload, though that tile
        // moved to another index.
        assertEquals(Integer.parseInt(picked), recommend.intAt(0));
    }

    @Test
    public void aJoinReplyForAnotherStudentOrAFullGroupOpensNothingAndANewListReplacesTheScreen() throws IOException {
        room = peer.startClass(1).get();
        peer.send(GROUP, 0, 3);
        until(() -> shadowOf(room).peekNextStartedActivity() != null);
        choose = TeacherPeer.next(room, ChooseGroupActivity.class);
        GridView grid = choose.findViewById(R.id.group_grid);
        grid.performItemClick(null, 1, 0);
        peer.expect(JOIN_GROUP);

        // A reply for student 5 is not for this student, so it must open nothing and show no
        // toast.
        peer.send(GROUP_SUCCESS, 0, 5, 3, 0);
        // The trailing 1 marks group 2 as full for student 1, which gives the only toast counted
        // below.
        peer.send(GROUP_SUCCESS, 0, 1, 2, 1);
        until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(room.getString(R.string.fenzuyiman), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());

        // A second group list makes the class screen open a new chooser and finishes the old one.
        peer.send(GROUP, 0, 3);
        ChooseGroupActivity again = TeacherPeer.next(room, ChooseGroupActivity.class);
        TeacherPeer.idle(50);
        assertTrue(choose.isFinishing());
        // a device destroys the finished screen, and with it its receiver
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(choose);
        ((GridView) again.findViewById(R.id.group_grid)).performItemClick(null, 0, 0);
        peer.expect(JOIN_GROUP);
        // Only the new chooser opens the discussion; the check below shows it started nothing
        // more.
        peer.send(GROUP_SUCCESS, 0, 1, 1, 0);
        GroupDiscussActivity discuss = TeacherPeer.next(again, GroupDiscussActivity.class);
        assertEquals("第1组", text(discuss.getWindow().getDecorView(), R.id.group_name).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aLeaderCannotLeaveTheGroupButAMemberCan() throws IOException {
        GroupDiscussActivity discuss = join(1, 2);
        leader(1, 2);
        discuss.findViewById(R.id.exit_group).performClick();
        // A leader's exit is refused locally with a toast, and quiet(300) confirms no frame
        // reaches the peer within 300 ms.
        assertEquals("组长不可以退出分组", ShadowToast.getTextOfLatestToast());
        assertTrue(peer.quiet(300));
        assertFalse(discuss.isFinishing());

        // Once student 3 leads, the same click sends GROUP_EXIT with student 1 and group 2 and
        // closes the screen.
        leader(3, 2);
        discuss.findViewById(R.id.exit_group).performClick();
        TeacherPeer.Frame exit = peer.expect(GROUP_EXIT);
        assertEquals(1, exit.intAt(0));
        assertEquals(2, exit.intAt(4));
        assertTrue(discuss.isFinishing());
    }
}
