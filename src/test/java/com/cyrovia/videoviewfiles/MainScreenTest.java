/*
 * Drives the home screen on a simulated phone and checks its startup state and the three tabs'
 * folder-based lists. It also covers list loads that overlap each other or outlive the activity,
 * the slider pages, and the tab strip's highlight and underline colours. Files are created with
 * session helpers, indexed by a media scan, and read back as text with Phone.screen.
 */
package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrovia.notification.NotificationClass;
import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.cyrovia.tabslider.SlidingTabLayout;
import com.cyrovia.tabslider.VideoListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import phone.Phone;

public class MainScreenTest extends PhoneSession {

    @Test
    public void startShowsSliderAndThreeTabsAndMakesTheOutputFolders() throws Exception {
        SecondTabViewMainActivity main = start();

        // The app's Application class must be NotificationClass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NotificationClass);
        assertEquals("Music\nRingtones\nMerged\n", Phone.screen(main.findViewById(R.id.tabs)));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.slider)).getAdapter().getCount());
        assertTrue(music.isDirectory() && ringtones.isDirectory() && merger.isDirectory());
    }

    @Test
    public void eachTabListsItsOwnFolderNewestFirstAndATapOnItsTitleShowsIt() throws Exception {
        File old = audio(music, "old.mp3", 2);
        File ring = audio(ringtones, "ring.mp3", 3);
        // A file outside the three output folders must appear in no tab.
        audio(storage.getRoot(), "elsewhere.mp3", 1);
        Phone.boot(storage.getRoot());
        // The media store keeps DATE_ADDED in whole seconds, so waiting over a second gives
        // new.mp3 a later date than old.mp3 and makes the newest-first order checkable.
        Thread.sleep(1100);
        File newer = audio(music, "new.mp3", 1);
        // Only the new file is indexed by broadcast; the others were indexed at boot.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newer)));
        SecondTabViewMainActivity main = (SecondTabViewMainActivity) Phone.launch();

        assertEquals("new.mp3 | Time : 00:01 | Size : " + MusicListFragment.formatFileSize(newer.length(), true) + "\n"
                        + "old.mp3 | Time : 00:02 | Size : " + MusicListFragment.formatFileSize(old.length(), true) + "\n",
                Phone.screen(MusicListFragment.listView));
        // The tab strip's first child holds the title views, and its child 1 is the Ringtones
        // title.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        assertEquals(1, main.tabPager.getCurrentItem());
        assertEquals("ring.mp3 | Time : 00:03 | Size : " + MusicListFragment.formatFileSize(ring.length(), true) + "\n",
                Phone.screen(VideoListFragment.listView));
        assertEquals("", Phone.screen(MergerListFragment.listView));
    }

    @Test
    public void listLoadsThatOverlapOrOutliveTheScreenShowEachFileOnceAndDoNotCrash() throws Exception {
        File song = audio(music, "song.mp3", 1);
        File ring = audio(ringtones, "ring.mp3", 1);
        File merged = audio(merger, "merged.mp3", 1);
        Phone.boot(storage.getRoot());
        List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued in loads instead of being run, so several list loads can start
        // before any of them finishes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<SecondTabViewMainActivity> screen = Robolectric.buildActivity(SecondTabViewMainActivity.class).setup();
        screen.get().tabPager.setCurrentItem(1, false);
        Phone.idle();
        // After switching to page 1, pausing and resuming starts more loads for the same lists,
        // and these now overlap the first ones.
        screen.pause().resume();
        loads.forEach(Runnable::run);
        Phone.idle();
        // Each list must show its one file exactly once, even though more than one load filled it.
        for (File file : new File[]{song, ring, merged}) {
            assertEquals(file.getName() + " | Time : 00:01 | Size : " + MusicListFragment.formatFileSize(file.length(), true) + "\n",
                    Phone.screen(file == song ? MusicListFragment.listView : file == ring ? VideoListFragment.listView : MergerListFragment.listView));
        }

        loads.clear();
        screen.pause().resume();
        // These loads run only after the activity is destroyed; the test passes if they finish
        // without throwing.
        screen.pause().stop().destroy();
        loads.forEach(Runnable::run);
        Phone.idle();
    }

    @Test
    public void theSliderShowsConvertAndMergeAndATapOnMergeOpensIt() throws Exception {
        SecondTabViewMainActivity main = start();
        ViewGroup slider = main.findViewById(R.id.slider);
        Set<Integer> slides = new HashSet<>();
        for (int page = 0; page < slider.getChildCount(); page++) {
            // Page order is not checked: the slides are collected into a set and compared by the
            // drawable resource each came from.
            slides.add(shadowOf(((ImageView) slider.getChildAt(page)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.slide_convert, R.drawable.slide_merge)), slides);

        tapSlide(main, 1);
        assertTrue(next(main) instanceof Merge_Activity);
    }

    @Test
    public void aSelectedPageHighlightsItsTabTitle() throws Exception {
        SecondTabViewMainActivity main = start();
        main.tabPager.setCurrentItem(2, false);
        Phone.idle();

        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        for (int tab = 0; tab < 3; tab++) {
            TextView title = (TextView) strip.getChildAt(tab);
            // Only the selected page's title is marked selected and drawn white; the others use
            // #E1E1E1.
            assertEquals(tab == 2, title.isSelected());
            assertEquals(tab == 2 ? Color.WHITE : Color.parseColor("#E1E1E1"), title.getCurrentTextColor());
        }

        SlidingTabLayout tabs = main.findViewById(R.id.tabs);
        tabs.setSelectedIndicatorColors(Color.BLUE);
        // Setting indicator colours changes the underline, and a custom colorizer then takes over
        // from them.
        assertEquals(Color.BLUE, underline(strip));
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            public int getDividerColor(int position) {
                return Color.GREEN;
            }
        });
        assertEquals(Color.RED, underline(strip));
    }

    /** The colour of the first rectangle that the strip draws: the selected tab's underline. */
    static int underline(ViewGroup strip) {
        List<Integer> colors = new ArrayList<>();
        strip.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        // Throws if the strip drew no rectangle.
        return colors.get(0);
    }
}
