/*
 * Holds the merge queue as five static parallel lists shared across the process. Entry i of every
 * list describes the same file, so each add or remove must keep the lists the same length and
 * order.
 */
package app.media;

import java.util.ArrayList;

/**
 * The files queued for merging. Merge_Activity reads and removes from these lists by the same
 * index, so every add must go to all five.
 */
public class MergeQueue {
    public static ArrayList<Long> albumIds = new ArrayList<Long>();
    public static ArrayList<String> paths = new ArrayList<String>();
    public static ArrayList<String> titles = new ArrayList<String>();
    public static ArrayList<String> durations = new ArrayList<String>();
    public static ArrayList<String> sizes = new ArrayList<String>();
}
