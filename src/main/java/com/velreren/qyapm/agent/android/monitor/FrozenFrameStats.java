/*
 * Per-page totals of frozen frames, frozen time and frame counts, plus two strings captured from
 * QyApm. The class serves both as FrozenFrameMonitor's live accumulator and, through the copy
 * constructor, as the snapshot it delivers. A page is active between markPageActive and
 * recordPage. accumulateActivePages adds a timer flush to every active page, recordPage adds the
 * final counts to one page and closes it, and resetStats zeroes totals while keeping entries and
 * flags. FrozenFrameMonitor calls the mutators while holding the lock on this object.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrozenFrameStats {
    /**
     * Filled from QyApm.getPingbackId() by init and by the copy constructor; operator comes from
     * QyApm.getPageName().
     */
    private String networkType = null;
    private String operator = null;
    private boolean initialized = false;
    private ConcurrentHashMap<String, PageFrameStats> pageStats = new ConcurrentHashMap<>();

    FrozenFrameStats() {
    }

    public void markPageActive(String pageName) {
        // An existing entry is reused, so totals from earlier visits remain until resetStats.
        PageFrameStats pageStats = this.pageStats.get(pageName);
        if (pageStats == null) {
            pageStats = new PageFrameStats(pageName);
            this.pageStats.put(pageName, pageStats);
        }

        pageStats.active = true;
    }

    public void accumulateActivePages(long frozenCount, long frozenTime, long frameCount) {
        Iterator<Map.Entry<String, PageFrameStats>> iter = this.pageStats.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, PageFrameStats> entry = iter.next();
            PageFrameStats pageStats = entry.getValue();
            // Trace: with page A active, a flush of 30 frames sets A.frameCount to 30, the
            // snapshot copies 30, and the reset zeroes it. If 12 more frames then pass before
            // endPage, A holds 12, which is delivered at the next flush.
            if (pageStats != null && pageStats.active) {
                pageStats.frozenCount = pageStats.frozenCount + frozenCount;
                pageStats.frozenTime = pageStats.frozenTime + frozenTime;
                pageStats.frameCount = pageStats.frameCount + frameCount;
            }
        }
    }

    public void recordPage(String pageName, long frozenCount, long frozenTime, long frameCount) {
        boolean found = false;
        Iterator<Map.Entry<String, PageFrameStats>> iter = this.pageStats.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, PageFrameStats> entry = iter.next();
            PageFrameStats pageStats = entry.getValue();
            // Only an active entry with the same name matches, and its active flag is cleared so
            // later flushes skip it.
            if (pageStats != null && pageStats.active && pageStats.pageName.equals(pageName)) {
                pageStats.frozenCount = pageStats.frozenCount + frozenCount;
                pageStats.frozenTime = pageStats.frozenTime + frozenTime;
                pageStats.frameCount = pageStats.frameCount + frameCount;
                pageStats.active = false;
                found = true;
            }
        }

        // With no active match, counts are kept only if any frames were seen, stored as a new
        // inactive entry that replaces any existing entry of the same name.
        if (!found) {
            if (frameCount > 0L) {
                PageFrameStats pageStats = new PageFrameStats(pageName);
                pageStats.frozenCount = pageStats.frozenCount + frozenCount;
                pageStats.frozenTime = pageStats.frozenTime + frozenTime;
                pageStats.frameCount = pageStats.frameCount + frameCount;
                pageStats.active = false;
                this.pageStats.put(pageName, pageStats);
            }
        }
    }

    public void resetStats() {
        Iterator<Map.Entry<String, PageFrameStats>> iter = this.pageStats.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, PageFrameStats> entry = iter.next();
            PageFrameStats pageStats = entry.getValue();
            // Entries and active flags survive, so pages opened before the flush keep collecting.
            if (pageStats != null) {
                pageStats.frozenCount = 0L;
                pageStats.frozenTime = 0L;
                pageStats.frameCount = 0L;
            }
        }
    }

    public long getFrameCount(String pageName) {
        PageFrameStats pageStats = this.pageStats.get(pageName);
        // A page that is not in the map reads as 0.
        return pageStats == null ? 0L : pageStats.getFrameCount();
    }

    public long getFrozenCount(String pageName) {
        PageFrameStats pageStats = this.pageStats.get(pageName);
        return pageStats == null ? 0L : pageStats.getFrozenCount();
    }

    public long getFrozenTime(String pageName) {
        PageFrameStats pageStats = this.pageStats.get(pageName);
        return pageStats == null ? 0L : pageStats.getFrozenTime();
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getOperator() {
        return this.operator;
    }

    public ConcurrentHashMap<String, PageFrameStats> getPageStats() {
        // Returns the live map, not a copy.
        return this.pageStats;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * True when any page has a frameCount above 0, which is all that hasFrozenFrames tests.
     */
    public boolean hasFrozenPages() {
        Iterator<Map.Entry<String, PageFrameStats>> iter = this.pageStats.entrySet().iterator();

        PageFrameStats pageStats;
        do {
            if (!iter.hasNext()) {
                return false;
            }

            Map.Entry<String, PageFrameStats> entry = iter.next();
            pageStats = entry.getValue();
        } while(pageStats == null || !pageStats.hasFrozenFrames());

        return true;
    }

    public void init() {
        // Fills the strings from QyApm only while networkType is still null, then marks the object
        // initialized so later calls do nothing.
        if (!this.isInitialized()) {
            if (this.networkType == null) {
                this.networkType = QyApm.getPingbackId();
                this.operator = QyApm.getPageName();
            }
            this.initialized = true;
        }
    }

    public void logPageStats(String prefix) {
        Iterator<Map.Entry<String, PageFrameStats>> iter = this.pageStats.entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, PageFrameStats> entry = iter.next();
            PageFrameStats pageStats = entry.getValue();
            if (pageStats != null) {
                Logger2.debug(String.format("[%s]: page(%s), frozen frame count: %d, frozen frame time: %d, frame count: %d.", prefix, pageStats.getPageName(), Long.valueOf(pageStats.getFrozenCount()), Long.valueOf(pageStats.getFrozenTime()), Long.valueOf(pageStats.getFrameCount())));
            }
        }

    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    FrozenFrameStats(FrozenFrameStats other) {
        Iterator<Map.Entry<String, PageFrameStats>> iter = other.getPageStats().entrySet().iterator();

        while(iter.hasNext()) {
            Map.Entry<String, PageFrameStats> entry = iter.next();
            PageFrameStats pageStats = entry.getValue();
            // Only pages with a frameCount above 0 are copied, as fresh PageFrameStats with active
            // false, so the snapshot shares no mutable entries with the live map.
            if (pageStats != null && pageStats.hasFrozenFrames()) {
                PageFrameStats newPageStats = new FrozenFrameStats.PageFrameStats(pageStats.pageName, pageStats.frozenCount, pageStats.frozenTime, pageStats.frameCount);
                this.pageStats.put(pageStats.pageName, newPageStats);
            }
        }

        // The strings are taken from the source when it has them; otherwise they are read fresh
        // from QyApm.
        if (other.networkType == null) {
            this.networkType = QyApm.getPingbackId();
            this.operator = QyApm.getPageName();
        } else {
            this.networkType = other.getNetworkType();
            this.operator = other.getOperator();
        }

        this.init();
    }

    /**
     * Its fields, including active, are read and written directly by the enclosing class rather
     * than through getters.
     */
    public class PageFrameStats {
        private String pageName = "";
        private long frozenCount = 0L;
        private long frozenTime = 0L;
        private long frameCount = 0L;
        private boolean active = false;
        PageFrameStats(String pageName) {
            this.pageName = pageName;
        }

        public long getFrameCount() {
            return this.frameCount;
        }

        public long getFrozenCount() {
            return this.frozenCount;
        }

        public long getFrozenTime() {
            return this.frozenTime;
        }

        public String getPageName() {
            return this.pageName;
        }

        public boolean hasFrozenFrames() {
            // Tests only frameCount, not frozenCount.
            return this.frameCount > 0L;
        }

        PageFrameStats(String pageName, long frozenCount, long frozenTime, long frameCount) {
            this.pageName = pageName;
            this.frozenCount = frozenCount;
            this.frozenTime = frozenTime;
            this.frameCount = frameCount;
        }
    }
}
