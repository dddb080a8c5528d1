/*
 * Rows exist only for files added through add(), numbered from 1 in the order they were added.
 */
package tablet;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the student tablet, hosting the app in Robolectric: its gallery. It answers the MediaStore authority for
 * the images the user picks with the `pick` command: content://media/external/images/media/N, whose query gives the
 * image's id and its file path in MediaStore.Images.Media.DATA.
 */
class Gallery extends ContentProvider {

    private final List<File> images = new ArrayList<>();

    /** Adds an image file to the gallery and returns its content Uri. */
    Uri add(File image) {
        images.add(image);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : 0;
        if (id >= 1 && id <= images.size()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? images.get((int) id - 1).getAbsolutePath()
                        : columns[i].equals(MediaStore.Images.Media._ID) ? (Object) id : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert stores nothing and gives null, and delete or update change nothing, unlike
        // MediaStore, which creates, removes or edits rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
