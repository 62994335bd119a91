/*
 * Decides which registered SurfaceViews are shown, across ten slots where a lower index ranks
 * higher. Static state holds one group per slot and the current top slot, with MAX_LEVEL meaning
 * none. attach adds a view; if its slot outranks the current top it becomes the top and a media
 * overlay, otherwise it is hidden if its group must yield. hide and detach remove a view and
 * recompute the top, making the new top visible and hiding groups that yield to it.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.android.corejar.debug.DebugLog;

public class SurfaceController {
    static final String TAG = "SurfaceController";

    static final int MAX_LEVEL = 10;
    static SurfaceLevel[] levels = new SurfaceLevel[MAX_LEVEL];
    static int currentLevel = MAX_LEVEL;

    /**
     * Holds the view weakly, with its creation time in wall-clock milliseconds; those times decide
     * which group yields.
     */
    static class SurfaceRef {
        long createdTime = System.currentTimeMillis();
        WeakReference<SurfaceView> viewRef;

        public SurfaceRef(SurfaceView view) {
            viewRef = new WeakReference<>(view);
        }

        public SurfaceView getView() {
            return viewRef.get();
        }
    }

    static class SurfaceLevel {
        LinkedList<SurfaceRef> surfaces = new LinkedList<>();
        long minTime;
        long maxTime;
        boolean hasTop;

        public SurfaceLevel(SurfaceView surfaceView) {
            SurfaceRef surfaceRef = new SurfaceRef(surfaceView);
            surfaces.add(surfaceRef);
            minTime = maxTime = surfaceRef.createdTime;
        }

        private void updateTimes() {
            minTime = Long.MAX_VALUE;
            maxTime = 0;

            for (SurfaceRef surface : surfaces) {
                long created = surface.createdTime;
                if (created < minTime) {
                    minTime = created;
                }
                if (created > maxTime) {
                    maxTime = created;
                }
            }
        }

        public void addSurface(SurfaceView surfaceView) {
            SurfaceRef ref = new SurfaceRef(surfaceView);
            surfaces.add(ref);
            // Only maxTime is updated here; minTime keeps the oldest earlier time.
            maxTime = ref.createdTime;
        }

        public boolean isEmpty() {
            return surfaces.isEmpty();
        }


        /**
         * A group yields when the top's newest view is older than its own oldest view. A group
         * marked hasTop also yields when the given top is not marked. A null top never makes it
         * yield.
         */
        public boolean shouldYield(SurfaceLevel top) {
            if (top == null) {
                return false;
            }
            if (hasTop) {
                return !top.hasTop || top.maxTime < minTime;
            }
            return top.maxTime < minTime;
        }

        /**
         * Also prunes refs whose view was collected; times are recomputed only while views remain,
         * so an emptied group keeps its old times.
         */
        public boolean removeSurface(SurfaceView surfaceView) {
            boolean removed = false;
            Iterator<SurfaceRef> itr = surfaces.iterator();
            while (itr.hasNext()) {
                SurfaceRef surfaceRef = itr.next();
                SurfaceView view = surfaceRef.getView();
                if (view == null) {
                    itr.remove();
                }else if (view == surfaceView) {
                    itr.remove();
                    removed = true;
                }
            }

            if (!isEmpty()) {
                updateTimes();
            }
            return removed;
        }

        public void setVisibilityAll(int visibility) {
            if (!surfaces.isEmpty()) {
                for (SurfaceRef surfaceRef :surfaces){
                    SurfaceView surfaceView = surfaceRef.getView();
                    if (surfaceView != null && surfaceView.getVisibility() != visibility) {
                        surfaceView.setVisibility(visibility);
                    }
                }
            }
        }
    }


    private static void checkLevel(int level) {
        if (level < 0 || level > MAX_LEVEL - 1) {
            throw new IllegalStateException("level should between [0,9] ");
        }
    }

    private static void updateLevel() {
        int targetLevel = findTopLevel();
        if (targetLevel != currentLevel) {
            currentLevel = targetLevel;
            // With no group left the top becomes MAX_LEVEL; otherwise every view of the new top is
            // made visible, and this happens only when the top changed.
            if (targetLevel < MAX_LEVEL) {
                levels[currentLevel].setVisibilityAll(View.VISIBLE);
            }
        }
    }

    @UiThread
    public static void hide(SurfaceView surfaceView) {
        DebugLog.d(TAG, " HIDE is called " + surfaceView);
        int count = levels.length;
        for (int i = 0; i < count; i++) {
            if (levels[i] == null) {
                continue;
            }
            // A view is removed from every group that holds it and set GONE, and groups left empty
            // are cleared.
            if (levels[i].removeSurface(surfaceView)) {
                surfaceView.setVisibility(View.GONE);
                if (levels[i].isEmpty()) {
                    levels[i] = null;
                }
            }
        }
        updateLevel();
    }

    public static void attach(SurfaceView surfaceView, int level) {
        DebugLog.d(TAG, " attached is called" + surfaceView + " " + level);
        checkLevel(level);
        if (levels[level] == null) {
            levels[level] = new SurfaceLevel(surfaceView);
        } else {
            levels[level].addSurface(surfaceView);
        }
        // findTopLevel runs here for its side effect, hiding other groups that yield to the new
        // top group; its return is not used because the top is set directly.
        if (level < currentLevel) {
            findTopLevel();
            currentLevel = level;
            surfaceView.setZOrderMediaOverlay(true);
            levels[level].hasTop = true;
        } else if (level > currentLevel) {
            // The current slot lies below level and within bounds, but it may be null, which
            // shouldYield treats as no yield.
            boolean shouldYield = levels[level].shouldYield(levels[currentLevel]);
            if (shouldYield) {
                surfaceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void detach(SurfaceView surfaceView, int level) {
        DebugLog.d(TAG, " detach is called " + surfaceView + " " + level);
        checkLevel(level);
        // The group stays in the array even when emptied, since findTopLevel skips empty groups;
        // the detached view's visibility is left as it is.
        if (levels[level] != null) {
            levels[level].removeSurface(surfaceView);
        }
        if (level == currentLevel) {
            updateLevel();
        }
    }


    /**
     * Returns the lowest index holding a non-empty group, or MAX_LEVEL if none, and on the way
     * hides every later group that yields to it; count tracks the index.
     */
    private static int findTopLevel() {
        SurfaceLevel topLevel = null;
        boolean first = true;
        int level = MAX_LEVEL;
        int count = 0;
        for (SurfaceLevel surfaceLevel : levels) {
            if (surfaceLevel == null || surfaceLevel.isEmpty()) {
                count++;
                continue;
            }
            if (first) {
                first = false;
                topLevel = surfaceLevel;
                DebugLog.d(TAG, "first level is " + count);
                level = count;
            } else {
                if (surfaceLevel.shouldYield(topLevel)) {
                    surfaceLevel.setVisibilityAll(View.INVISIBLE);
                }
            }
            count++;
        }

        return level;
    }
}
