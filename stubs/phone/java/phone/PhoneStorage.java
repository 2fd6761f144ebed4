/*
 * Stand-in for how the phone names its storage volumes to the media store. Android names a file's
 * volume by its /storage/<name> mount point; the phone's external storage is a folder of this
 * machine here, so a file under it is on "external_primary" and any other on "internal".
 */
package phone;

import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

@Implements(MediaStore.class)
public class PhoneStorage extends ShadowMediaStore {
    @Implementation
    protected static String getVolumeName(File file) {
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        return file.getAbsolutePath().startsWith(storage) ? MediaStore.VOLUME_EXTERNAL_PRIMARY : MediaStore.VOLUME_INTERNAL;
    }
}
