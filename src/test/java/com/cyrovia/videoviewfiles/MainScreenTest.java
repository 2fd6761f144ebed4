package com.cyrovia.videoviewfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrovia.notification.NotificationClass;
import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.cyrovia.tabslider.VideoListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import phone.Phone;

public class MainScreenTest extends PhoneSession {

    @Test
    public void startShowsSliderAndThreeTabsAndMakesTheOutputFolders() throws Exception {
        SecondTabViewMainActivity main = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof NotificationClass);
        assertEquals("Music\nRingtones\nMerged\n", Phone.screen(main.findViewById(R.id.tabs)));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.slider)).getAdapter().getCount());
        assertTrue(music.isDirectory() && ringtones.isDirectory() && merger.isDirectory());
    }

    @Test
    public void eachTabListsItsOwnFolderNewestFirstAndATapOnItsTitleShowsIt() throws Exception {
        File old = audio(music, "old.mp3", 2);
        File ring = audio(ringtones, "ring.mp3", 3);
        audio(storage.getRoot(), "elsewhere.mp3", 1);
        Phone.boot(storage.getRoot());
        Thread.sleep(1100);
        File newer = audio(music, "new.mp3", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newer)));
        SecondTabViewMainActivity main = (SecondTabViewMainActivity) Phone.launch();

        assertEquals("new.mp3 | Time : 00:01 | Size : " + MusicListFragment.formatFileSize(newer.length(), true) + "\n"
                        + "old.mp3 | Time : 00:02 | Size : " + MusicListFragment.formatFileSize(old.length(), true) + "\n",
                Phone.screen(MusicListFragment.listView));
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
        assertEquals(1, main.tabPager.getCurrentItem());
        assertEquals("ring.mp3 | Time : 00:03 | Size : " + MusicListFragment.formatFileSize(ring.length(), true) + "\n",
                Phone.screen(VideoListFragment.listView));
        assertEquals("", Phone.screen(MergerListFragment.listView));
    }

    @Test
    public void theSliderShowsConvertAndMergeAndATapOnMergeOpensIt() throws Exception {
        SecondTabViewMainActivity main = start();
        ViewGroup slider = main.findViewById(R.id.slider);
        Set<Integer> slides = new HashSet<>();
        for (int page = 0; page < slider.getChildCount(); page++) {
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
            assertEquals(tab == 2, title.isSelected());
            assertEquals(tab == 2 ? Color.WHITE : Color.parseColor("#E1E1E1"), title.getCurrentTextColor());
        }
    }
}
