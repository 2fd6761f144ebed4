/*
 * Stand-in for Android's media scanner: on an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast it adds or
 * refreshes the file's row in the media store (size, duration from ffprobe, names, date), or
 * removes the row of a file that is gone.
 */
package phone;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MediaScanner extends BroadcastReceiver {
    private static final Map<String, String> MIME_TYPES = Map.ofEntries(
            Map.entry("mp3", "audio/mpeg"), Map.entry("aac", "audio/aac"), Map.entry("m4a", "audio/mp4"),
            Map.entry("wav", "audio/x-wav"), Map.entry("ogg", "audio/ogg"), Map.entry("flac", "audio/flac"),
            Map.entry("mp4", "video/mp4"), Map.entry("3gp", "video/3gpp"), Map.entry("mkv", "video/x-matroska"),
            Map.entry("webm", "video/webm"), Map.entry("avi", "video/avi"), Map.entry("mov", "video/quicktime"));

    @Override
    public void onReceive(Context context, Intent intent) {
        scan(context, new File(intent.getData().getPath()));
    }

    public static void scan(Context context, File file) {
        String name = file.getName();
        String mimeType = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (mimeType == null) {
            return;
        }
        Uri table = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        ContentResolver resolver = context.getContentResolver();
        String[] path = {file.getPath()};
        if (!file.isFile()) {
            resolver.delete(table, MediaStore.MediaColumns.DATA + "=?", path);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DURATION, durationMs(file));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.AudioColumns.ALBUM, file.getParentFile().getName());
        if (resolver.update(table, values, MediaStore.MediaColumns.DATA + "=?", path) == 0) {
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            resolver.insert(table, values);
        }
    }

    /** The file's length as ffprobe reads it, 0 when it cannot. */
    public static long durationMs(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", file.getPath()).start();
            String seconds = new String(process.getInputStream().readAllBytes()).trim();
            // The duration comes from running ffprobe on the host, not from Android's own media
            // parsing, and an unreadable file is stored with duration 0.
            return process.waitFor() == 0 ? Math.round(Double.parseDouble(seconds) * 1000) : 0;
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }
}
