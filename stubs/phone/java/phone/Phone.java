/*
 * Stand-in for the phone that runs the app: boots it under Robolectric with a folder of this
 * machine as its external storage (volumes named by PhoneStorage), the media store and media
 * scanner stand-ins registered and every media file in that folder scanned, then starts the
 * launcher activity and prints what the screen shows. Run: mvn -B test -Dtest=Phone -Dphone.storage=DIR
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws IOException {
        boot(new File(System.getProperty("phone.storage", "target/phone")));
        Activity main = launch();
        ViewPager tabs = main.findViewById(com.free.video.mp3.apps.videotomp3.R.id.pager);
        for (int tab = 0; tab < tabs.getAdapter().getCount(); tab++) {
            tabs.setCurrentItem(tab, false);
            idle();
            System.out.println("== Tab " + tabs.getAdapter().getPageTitle(tab) + " ==");
            System.out.print(screen(main.getWindow().getDecorView()));
        }
    }

    /** Makes the folder the phone's external storage, registers the media store and scanner, and scans the folder. */
    public static void boot(File storage) throws IOException {
        storage = storage.getAbsoluteFile();
        storage.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        app.registerReceiver(new MediaScanner(), filter);
        // The app's AsyncTasks run as they are started; their results come on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (Stream<Path> files = Files.walk(storage.toPath())) {
            // Every path under the folder, folders included, is scanned once here at boot in
            // sorted order, unlike a phone, whose storage is scanned again as it changes.
            files.sorted().forEach(path -> MediaScanner.scan(app, path.toFile()));
        }
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the main looper has, frames included. */
    public static void idle() {
        // Robolectric's clock moves only when this is called, one second at a time, so anything
        // the app posts for later than that stays queued, unlike a phone, where time runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts that the view shows, one view a line; an adapter view's rows one a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
                out.append(screen(adapter.getView(row, null, (ViewGroup) view)).trim().replace("\n", " | ")).append('\n');
            }
        } else if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Pages of a pager that are not in view are left out.
                if (!view.isAttachedToWindow() || group.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                    out.append(screen(group.getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
