package com.velreren.youxi.business.log;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * One member in the export-by-writer list: its user id, display name, check state and the letter
 * it is filed under (the first letter of the name's pinyin, "#" for anything else). Items sort by
 * that letter, "#" last, then by name.
 */
public class WriterItem implements Comparable<WriterItem> {

    private final String userId;
    private final String name;
    private final String catalog;
    private boolean checked;

    public WriterItem(String userId, String name) {
        this.userId = userId;
        this.name = name;
        this.catalog = catalogOf(name);
    }

    private static String catalogOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
            first = pinyin[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCatalog() {
        return catalog;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(WriterItem other) {
        boolean otherLetter = !"#".equals(other.catalog);
        boolean thisLetter = !"#".equals(catalog);
        if (thisLetter != otherLetter) {
            return thisLetter ? -1 : 1;
        }
        int byCatalog = catalog.compareTo(other.catalog);
        return byCatalog != 0 ? byCatalog : String.valueOf(name).compareTo(String.valueOf(other.name));
    }
}
