/*
 * Stand-in for Android's media store, the phone's content provider for the authority "media":
 * external audio, internal audio and video tables in an in-memory SQLite database, queried,
 * inserted into, updated and deleted from with the given selection and arguments.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, album TEXT, album_id INTEGER,"
            + " mime_type TEXT, is_ringtone INTEGER DEFAULT 0)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is gone once the provider is, unlike
        // Android's media store, whose rows persist on the device.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"external_audio", "internal_audio", "video"}) {
            db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
        }
        return true;
    }

    /** content://media/VOLUME/(audio|video)/media[/ID]: video, or the internal or any external volume's audio. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.get(1).equals("video")) {
            return "video";
        }
        // Any kind but video, images included, goes to an audio table in this stub, unlike
        // Android's media store, which keeps images and other files in tables of their own.
        return segments.get(0).equals("internal") ? "internal_audio" : "external_audio";
    }

    /** A row's URI narrows the selection to that row, whose id goes first in the arguments. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    /** A row's MIME type, as RingtoneManager asks for it; a table's otherwise. */
    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() < 4) {
            return "vnd.android.cursor.dir/" + uri.getPathSegments().get(1);
        }
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
