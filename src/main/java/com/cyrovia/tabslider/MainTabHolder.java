/*
 * Holds a single static TabPagerAdapter reference that any class can read or set.
 */
package com.cyrovia.tabslider;

import com.cyrovia.videoviewfiles.SecondTabViewMainActivity;

public class MainTabHolder {
    public static SecondTabViewMainActivity.TabPagerAdapter tabListener;
}
