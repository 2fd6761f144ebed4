/*
 * Reads the _ID column of the cursor's current row as a string. getColumnIndexOrThrow throws
 * IllegalArgumentException when the column is missing.
 */
package app.media;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Gives the media store row's id as text, for appending to a content URI.
 */
public class MediaUris {
    public static String getMediaId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
    }
}
