/*
 * Mutable value object for one search suggestion or history entry, filled through setters and
 * printed by toString. Only setSource normalises its input, trimming the value and dropping one
 * leading @. isEmpty is false after either constructor, so it becomes true only through
 * setEmpty(true).
 */
package org.velreren.video.module.localsearch;

public class SearchSuggest {
    private int aid;
    private String source;
    private String name;
    private String bkt;
    private String inputStr;
    private String rpageAndOrigin;
    private int position;
    private long createTime;
    private boolean searchHistory;
    private boolean isEmpty;
    private String extra;

    public int getAid() {
        return aid;
    }

    public String getBkt() {
        return bkt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getInputStr() {
        return inputStr;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getRpageAndOrigin() {
        return rpageAndOrigin;
    }

    public String getSource() {
        return source;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isSearchHistory() {
        return searchHistory;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setBkt(String bkt) {
        this.bkt = bkt;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEmpty(boolean empty) {
        this.isEmpty = empty;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRpageAndOrigin(String rpageAndOrigin) {
        this.rpageAndOrigin = rpageAndOrigin;
    }

    @Override
    public String toString() {
        // extra is left out of this output, and unset strings print as 'null' inside the quotes.
        return "SearchSuggest{" +
                "aid=" + aid +
                ", source='" + source + '\'' +
                ", name='" + name + '\'' +
                ", bkt='" + bkt + '\'' +
                ", inputStr='" + inputStr + '\'' +
                ", rpageAndOrigin='" + rpageAndOrigin + '\'' +
                ", position=" + position +
                ", createTime=" + createTime +
                ", isSearchHistory=" + searchHistory +
                ", isEmpty=" + isEmpty +
                '}';
    }

    public void setSearchHistory(boolean searchHistory) {
        this.searchHistory = searchHistory;
    }

    public void setSource(String source) {
        this.source = source;
        if (this.source != null) {
            // Trimming comes first so leading spaces don't block the prefix strip; for example, "
            // @abc " becomes "abc".
            this.source = this.source.trim();
            if (this.source.startsWith("@")) {
                // Only one @ is removed, so "@@x" becomes "@x".
                this.source = this.source.substring(1);
            }
        }
    }

    public SearchSuggest() {
        isEmpty = false;
    }

    public SearchSuggest(String name) {
        // All other fields keep their defaults: ints and createTime 0, strings null, flags false.
        this.name = name;
    }
}
