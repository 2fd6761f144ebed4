/*
 * Holds one video's display text as strings. VideoListAdapter reads the name, duration and size
 * through the getters to fill a row, and uses the path as the image source for that row's
 * thumbnail.
 */
package com.cyrovia.adapterfiles.videolistadapter;

import android.graphics.Bitmap;

public class VideoItem {
    public String name;
    public String path;
    public String description;
    public String duration;
    public String size;

    public VideoItem(String name, String path, String description, String duration, String size, Bitmap bitmap) {
        this.name = name;
        this.path = path;
        this.description = description;
        this.duration = duration;
        this.size = size;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getName() {
        return this.name;
    }

    public String getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }
}
