// Host stand-in: Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
// Each inserted item is a real file under Environment.getExternalStorageDirectory()/RELATIVE_PATH/
// DISPLAY_NAME; query answers the item's columns (_data: the file's path) and openFile opens the file.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps inserted media as in-memory rows with ids counted 1, 2, 3 in insert order, each a file
 * under external storage; query ignores selection and sort order, unlike Android's media provider,
 * which filters and orders by them.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {MediaColumns._ID, MediaColumns.DISPLAY_NAME,
            MediaColumns.MIME_TYPE, MediaColumns.RELATIVE_PATH, MediaColumns.DATA};
    private final List<ContentValues> items = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaColumns.RELATIVE_PATH));
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        ContentValues item = new ContentValues(values);
        item.put(MediaColumns._ID, items.size() + 1L);
        item.put(MediaColumns.DATA, new File(dir, values.getAsString(MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        items.add(item);
        return ContentUris.withAppendedId(uri, items.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        ContentValues item = item(uri);
        if (item != null) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = item.get(cursor.getColumnName(i));
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues item = item(uri);
        if (item == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(item.getAsString(MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues item = item(uri);
        return item == null ? null : item.getAsString(MediaColumns.MIME_TYPE);
    }

    /**
     * Throws, unlike Android's media provider, which updates matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("host media store: update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("host media store: delete");
    }

    private ContentValues item(Uri uri) {
        long id = ContentUris.parseId(uri);
        return id >= 1 && id <= items.size() ? items.get((int) id - 1) : null;
    }
}
