/*
 * Offers count, label and position setters whose bodies are empty, so calls change nothing.
 */
package com.cyrovia.adapterfiles.videolistadapter;

public class VideoListCallback {
    public void setCount(int count) {
    }

    public void setLabel(String label) {
    }

    public void setPosition(int position) {
    }
}
