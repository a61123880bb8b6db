package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host stand-in: the device's MediaStore provider (authority "media"), for what the save screens
 * call. insert adds a row of _display_name, mime_type and relative_path (kept with a closing "/",
 * as MediaStore keeps it) and starts with no file; the row's file opens for writing under
 * target/media/; a query with "relative_path=?" answers that folder's rows. The external storage
 * it serves is mounted.
 */
public class MediaProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the provider with the running app and mounts the external storage. */
    public static MediaProvider install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("relative_path");
        if (path != null && !path.endsWith("/")) row.put("relative_path", path + "/");
        rows.add(row);
        Uri added = ContentUris.withAppendedId(uri, rows.size());
        file(added).delete(); // a new row starts empty, as MediaStore's does
        return added;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the exact selection "relative_path=?" filters rows, and projection and sortOrder
        // are ignored, so rows come back with these four columns in insert order; MediaStore
        // honours any selection, projection and sort order.
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name", "mime_type", "relative_path"});
        for (int i = 0; i < rows.size(); i++) {
            ContentValues row = rows.get(i);
            if ("relative_path=?".equals(selection) && !selectionArgs[0].equals(row.getAsString("relative_path"))) continue;
            cursor.addRow(new Object[] {i + 1, row.getAsString("_display_name"), row.getAsString("mime_type"), row.getAsString("relative_path")});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The file behind a row the provider handed out. */
    public synchronized File file(Uri uri) {
        ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
        return new File("target/media/" + row.getAsString("relative_path") + row.getAsString("_display_name"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports zero rows, unlike MediaStore.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, unlike MediaStore.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
