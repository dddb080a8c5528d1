/*
 * Runs the app against a TeacherPeer to check that a zipped lesson record lands under ayx/record
 * on external storage, and that the records screen lists it again. After startClass the peer sends
 * the zip, the test waits with TeacherPeer.until for the unpacked files, and the file checks run
 * after the peer has closed. The last test lays out folders directly, then goes from the home
 * screen to RecordActivity and reads its date list and file grid through their adapters.
 */
package com.mirotia.classroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotia.classroom.activity.HomePageActivity;
import com.mirotia.classroom.activity.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The teacher's lesson record (0x12020) saved by the class screen, and the records screen that shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonRecordTest {
    private static final int ZIP = 0x12020;

    private final File record = new File(Environment.getExternalStorageDirectory(), "ayx/record");
    /**
     * The app is expected to unpack into a folder named by this pattern, so the tests build the
     * same name.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void recordFrameIsUnzippedIntoTodaysFolder() throws IOException {
        // Two pictures of different colours, so a file's content shows which entry it came from.
        byte[] red = TeacherPeer.picture(Color.RED, 40, 30), blue = TeacherPeer.picture(Color.BLUE, 40, 30);
        try (TeacherPeer peer = new TeacherPeer()) {
            peer.startClass(7);
            byte[] zip = zip("red.png", red, "slides/blue.png", blue);
            // The frame carries the zip's length followed by its bytes.
            peer.send(ZIP, 0, zip.length, zip);
            // The nested entry is written last, so once its file reaches full length the first
            // entry is complete too.
            TeacherPeer.until("the unzipped record", () -> new File(record, today + "/slides/blue.png").length() == blue.length);
        }
        assertArrayEquals(red, Files.readAllBytes(new File(record, today + "/red.png").toPath()));
        // The downloaded archive named for today is removed after unpacking.
        assertFalse(new File(record, today + ".zip").exists());
    }

    @Test
    public void zipWithAnEntryClimbingOutIsNotUnpacked() throws IOException {
        try (TeacherPeer peer = new TeacherPeer()) {
            peer.startClass(7);
            // Resolved inside today's folder, the second entry would land in record itself, one
            // level up.
            byte[] zip = zip("inside.png", TeacherPeer.picture(Color.RED, 40, 30), "../outside.png", TeacherPeer.picture(Color.BLUE, 40, 30));
            peer.send(ZIP, 0, zip.length, zip);
            // The record folder existing with no zip left in it shows that the app has finished
            // handling the frame.
            TeacherPeer.until("the zip handled", () -> record.isDirectory() && !new File(record, today + ".zip").exists());
        }
        assertFalse(new File(record, "outside.png").exists());
        // Even the harmless entry is absent, so the whole archive is dropped and not unpacked in
        // part.
        assertFalse(new File(record, today).exists());
    }

    @Test
    public void homeOpensTheRecordsAndAChosenDayShowsItsFiles() throws IOException {
        write(new File(record, "2024-03-01/board.png"), TeacherPeer.picture(Color.GREEN, 40, 30));
        write(new File(record, "2024-03-01/notes.txt"), "homework".getBytes("UTF-8"));
        new File(record, "2024-03-02").mkdirs();
        // A loose file next to the day folders, which the date list must skip.
        write(new File(record, "voice.amr"), new byte[8]);
        ShadowSettings.setCanDrawOverlays(true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        home.findViewById(R.id.hClass).performClick();
        RecordActivity records = TeacherPeer.next(home, RecordActivity.class);

        ListView dates = (ListView) records.findViewById(R.id.record_dates);
        // Only the two folders are listed, the later one first, so position 1 below is the folder
        // holding files.
        assertEquals(2, dates.getAdapter().getCount());
        assertEquals("2024-03-02", dates.getAdapter().getItem(0));
        dates.performItemClick(null, 1, 1);
        ListAdapter files = ((GridView) records.findViewById(R.id.record_files)).getAdapter();
        assertEquals(2, files.getCount());
        View board = files.getView(0, null, null);
        assertEquals("board.png", ((TextView) board.findViewById(R.id.record_name)).getText().toString());
        ImageView picture = (ImageView) board.findViewById(R.id.record_picture);
        // An image file gets a visible thumbnail, while the text file hides the picture view.
        assertTrue(picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
        View notes = files.getView(1, null, null);
        assertEquals("notes.txt", ((TextView) notes.findViewById(R.id.record_name)).getText().toString());
        assertEquals(View.GONE, notes.findViewById(R.id.record_picture).getVisibility());
    }


    /** A zip of name, bytes pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        // Entries alternate name and bytes; an odd count of arguments throws when reading past the
        // end.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        // The archive is read only after the stream closes, because closing writes the zip's
        // central directory.
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws IOException {
        // FileOutputStream does not create missing folders, so the parents are made first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
