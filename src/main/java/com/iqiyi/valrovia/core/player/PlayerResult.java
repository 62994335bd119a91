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
}
