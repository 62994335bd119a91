/*
 * Plain mutable holder for an item's text, cover, link and timings.
 */
package com.iqiyi.valrovia.core;

public class ItemInfo {
    public String title;
    public String subtitle;
    public String coverUrl;
    public String jumpUrl;
    public int duration;
    public int position;
}
