package com.iqiyi.valrovia.core.player;

import java.util.List;

/**
 * A search or person result handed to the screen to show.
 */
public class PlayerResult {
    public String title;
    public List<VideoSummary> items;
    public boolean recommend;
    /**
     * True when the query named one title exactly rather than a category.
     */
    public boolean exactMatch;
    public String extra;
    public List<String> queries;
    /**
     * The query's words sorted by their type; each list stays null until a word falls in it.
     */
    public List<String> labels;
    public List<String> people;
    public List<String> categories;
    public List<String> tags;
    /**
     * Above 0 when the wanted item is blocked; current then holds that item.
     */
    public int blockReason;
    public VideoSummary current;
}
