/*
 * Builds the home screen. It first makes sure the output folders exist, then wires a two-page
 * image slider to the convert and merge screens and sets up three list tabs under a sliding tab
 * strip. Row adapters call back into the public methods to play a file or show a per-tab popup
 * menu. showRowMenu acts on the chosen item's title and, for Delete, on which tab the row came
 * from. The tab adapter is also published through a static field so that selecting a tab can
 * refresh the list shown.
 */
package com.cyrovia.videoviewfiles;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.file.list.FileListAdapter;
import app.media.MergeQueue;
import app.music.list.MusicListAdapter;
import app.video.list.VideoItem;
import app.video.list.VideoListAdapter;

import com.cyrovia.tabslider.MainTabHolder;
import com.cyrovia.tabslider.MergerListFragment;
import com.cyrovia.tabslider.MusicListFragment;
import com.cyrovia.tabslider.SlidingTabLayout;
import com.cyrovia.tabslider.VideoListFragment;
import com.free.video.mp3.apps.videotomp3.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen: a slider that opens the convert and merge screens, and three tabs listing the
 * app's music, ringtones and merged files. The row adapters call back into it.
 */
public class SecondTabViewMainActivity extends FragmentActivity {
    /**
     * These tab indexes also index the adapter array in onTabSelected, and must follow the order
     * of the titles.
     */
    static final int MUSIC_TAB = 0, RINGTONE_TAB = 1, MERGED_TAB = 2;

    ViewPager tabPager;
    TabPagerAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // ffmpeg does not create folders, so the three output folders are made here.
        String root = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name);
        new File(root + "/music").mkdirs();
        new File(root + "/ringtones").mkdirs();
        new File(root + "/merger").mkdirs();

        ArrayList<Integer> slides = new ArrayList<Integer>();
        slides.add(R.drawable.slide_convert);
        slides.add(R.drawable.slide_merge);
        ClickableViewPager slider = (ClickableViewPager) findViewById(R.id.slider);
        slider.setAdapter(new ImagePagerAdapter(this, slides));
        slider.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Slide 0 opens video selection; any other slide opens merging.
                startActivity(new Intent(SecondTabViewMainActivity.this,
                        position == 0 ? SelectVideo_Activity.class : Merge_Activity.class));
            }
        });

        tabPager = (ViewPager) findViewById(R.id.pager);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPager.setAdapter(tabAdapter);
        // Each onCreate replaces this static reference, so it refers to the adapter of the most
        // recently created screen.
        MainTabHolder.tabListener = tabAdapter;
        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(tabPager);
    }

    public void playSong(String path) {
        Intent intent = new Intent(this, ViewPlay_Activity.class);
        intent.putExtra("song", path);
        startActivity(intent);
    }

    /** The Music tab's row menu. */
    public void showMergeMenu(View v, Uri uri, String path, int position) {
        showRowMenu(v, uri, path, position, MUSIC_TAB, "Merge", "Share", "Delete");
    }

    /** The Ringtones tab's row menu. */
    public void showRingtoneMenu(View v, Uri uri, String path, int position) {
        showRowMenu(v, uri, path, position, RINGTONE_TAB, "Set as ringtone", "Share", "Delete");
    }

    /** The Merged tab's row menu. */
    public void showShareMenu(View v, Uri uri, String path, int position) {
        showRowMenu(v, uri, path, position, MERGED_TAB, "Share", "Delete");
    }

    private void showRowMenu(View v, final Uri uri, final String path, final int position, final int tab,
                             String... titles) {
        // Menu items get no ids; the listener matches on title text, so the titles passed in must
        // be spelled exactly as compared below.
        PopupMenu popup = new PopupMenu(this, v);
        for (String title : titles) {
            popup.getMenu().add(title);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String title = item.getTitle().toString();
                if (title.equals("Merge")) {
                    // Found by path: a row deleted since the list loaded is gone from the
                    // adapter but not from the loaded list, so positions may differ.
                    VideoItem song = null;
                    // If several loaded items share the path, the last match wins.
                    for (VideoItem loaded : MusicListFragment.musicItems) {
                        if (loaded.path.equals(path)) {
                            song = loaded;
                        }
                    }
                    // One entry goes into all five lists in the same order, which keeps
                    // MergeQueue's indexes aligned.
                    MergeQueue.albumIds.add(song.albumId);
                    MergeQueue.paths.add(song.path);
                    MergeQueue.titles.add(song.title);
                    MergeQueue.durations.add(song.duration);
                    MergeQueue.sizes.add(song.size);
                    startActivity(new Intent(SecondTabViewMainActivity.this, Merge_Activity.class));
                } else if (title.equals("Set as ringtone")) {
                    // Makes this row's URI the system default ringtone.
                    RingtoneManager.setActualDefaultRingtoneUri(SecondTabViewMainActivity.this,
                            RingtoneManager.TYPE_RINGTONE, uri);
                    Toast.makeText(SecondTabViewMainActivity.this, "Ringtone set", Toast.LENGTH_SHORT).show();
                } else if (title.equals("Share")) {
                    // Offers the row's URI as a stream through the system share chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share File"));
                } else if (tab == MUSIC_TAB) {
                    VideoListAdapter.showDeleteDialog(path, position);
                } else if (tab == RINGTONE_TAB) {
                    FileListAdapter.showDeleteDialog(path, position);
                } else {
                    MusicListAdapter.showDeleteDialog(path, position);
                }
                return true;
            }
        });
        popup.show();
    }

    /** The three tabs, in the order Music, Ringtones, Merged. */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"Music", "Ringtones", "Merged"};

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Ringtones, at position 1, is served by VideoListFragment, and every position other
            // than 0 and 1 gets the merged list. Each fragment receives its position and this
            // activity.
            if (position == MUSIC_TAB) {
                return MusicListFragment.newInstance(position, SecondTabViewMainActivity.this);
            } else if (position == RINGTONE_TAB) {
                return VideoListFragment.newInstance(position, SecondTabViewMainActivity.this);
            }
            return MergerListFragment.newInstance(position, SecondTabViewMainActivity.this);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /** Called by the tab strip when a tab is selected: redraws that tab's list. */
        public void onTabSelected() {
            // The array order must match MUSIC_TAB, RINGTONE_TAB and MERGED_TAB. An adapter that
            // is still null is skipped.
            BaseAdapter[] adapters = {MusicListFragment.adapter, VideoListFragment.adapter, MergerListFragment.adapter};
            BaseAdapter selected = adapters[tabPager.getCurrentItem()];
            if (selected != null) {
                selected.notifyDataSetChanged();
            }
        }
    }
}
