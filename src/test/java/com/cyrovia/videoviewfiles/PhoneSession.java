/*
 * Base class for the app's Robolectric tests. Each test gets its own temporary folder as phone
 * storage and creates tones in it with the ffmpeg command line. It then boots the phone and drives
 * screens through clicks, row taps, popup menus and dialogs. Files must exist before start(),
 * because the phone boots on what storage holds at that moment. Helpers that open a screen return
 * it through next(), and actions end in Phone.idle so that posted work has run before the test
 * checks anything.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import app.media.MergeQueue;

import com.cyrovia.tabslider.MusicListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

/** A phone with the app installed: its storage, media made by ffmpeg, and taps on what the app shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneSession {
    /**
     * JUnit gives every test an empty root and deletes it afterwards, so no file carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * These are the app's output folders under that root, set again for each test. They are not
     * created here; ffmpeg() makes the parents of any file it writes.
     */
    File music, ringtones, merger;

    @Before
    public void clearQueue() {
        music = new File(storage.getRoot(), "VideoToMp3/music");
        ringtones = new File(storage.getRoot(), "VideoToMp3/ringtones");
        merger = new File(storage.getRoot(), "VideoToMp3/merger");
        // MergeQueue's lists are static and outlive a test, so they are emptied first; otherwise a
        // song queued in one test would show up in the next.
        for (List<?> list : Arrays.asList(MergeQueue.albumIds, MergeQueue.paths, MergeQueue.titles,
                MergeQueue.durations, MergeQueue.sizes)) {
            list.clear();
        }
    }

    /** Boots the phone on the files made so far and starts the app's launcher. */
    SecondTabViewMainActivity start() throws IOException {
        Phone.boot(storage.getRoot());
        return (SecondTabViewMainActivity) Phone.launch();
    }

    /** Starts the app and taps the Music tab's first song, which opens the player. */
    ViewPlay_Activity playFirstSong() throws IOException {
        SecondTabViewMainActivity main = start();
        tapRow(MusicListFragment.listView, 0, false);
        return next(main);
    }

    static File ffmpeg(File file, String... input) throws Exception {
        file.getParentFile().mkdirs();
        // -v error limits ffmpeg's output to errors and -y overwrites an existing file; the output
        // path is added last, after the caller's input options.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(input));
        command.add(file.getPath());
        // inheritIO sends ffmpeg's errors to the test log. Any exit code other than 0 fails the
        // test, and a missing ffmpeg binary makes start() throw IOException.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }

    static File audio(File dir, String name, int seconds) throws Exception {
        // lavfi's sine source makes a 440 Hz tone lasting the given seconds; ffmpeg picks the
        // output format from the name's extension, e.g. mp3.
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /** The activity that this one started last, started in turn. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Robolectric hands over the next intent this activity started and consumes it. The
        // unchecked cast means a wrong T fails only where the caller stores the result.
        return (T) Phone.start(shadowOf(from).getNextStartedActivity());
    }

    static void tap(View view) {
        // performClick runs the click handling directly, without any touch events.
        view.performClick();
        Phone.idle();
    }

    /** Taps the slider's page as a finger would: down, up, and no second tap. */
    static void tapSlide(SecondTabViewMainActivity main, int page) {
        ViewPager slider = main.findViewById(R.id.slider);
        // Switching page without animation first makes the touch land on the wanted page at once.
        slider.setCurrentItem(page, false);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as one tap, not a drag or a second tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Phone.idle();
    }

    /** Taps the row's name, or with menu set, its menu. */
    static void tapRow(ListView list, int row, boolean menu) {
        tap(list.getChildAt(row).findViewById(menu ? R.id.lnr_selection : R.id.ll_background));
    }

    static List<String> menuItems() {
        List<String> titles = new ArrayList<>();
        // This is the popup shown last anywhere, so call it only after the tap that opens the
        // wanted menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    static void chooseMenuItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item is found by the title's position in menuItems(), which matches the menu's own
        // order.
        MenuItem item = popup.getMenu().getItem(menuItems().indexOf(title));
        // The app's listener is called directly instead of tapping a shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        Phone.idle();
    }

    static void confirmDialog() {
        // Confirms the dialog shown last, through its positive button.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        // A share goes through a chooser intent that wraps the real intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
