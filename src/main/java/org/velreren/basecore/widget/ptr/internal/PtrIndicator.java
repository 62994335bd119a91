package org.velreren.basecore.widget.ptr.internal;

/**
 * Pull state of a {@link PtrAbstractLayout}: the current and last offset (positive pulls the header
 * down, negative pulls the footer up), the touch that drives it and the heights at which a pull
 * starts a refresh (header) or a load (footer).
 */
public class PtrIndicator {
    private static final float RESISTANCE = 1.7f;

    private int currentPos;
    private int lastPos;
    private int lastMove;
    /** Pull distance that starts a refresh: the header's height, set by the header. */
    private int refreshHeight;
    /** Pull distance that starts a load: the footer's height, set by the footer. */
    private int loadHeight;
    /** Longest pull a header allows; 0 leaves the layout's own height. */
    private float maxPullDistance;
    private float maxPullOffset;
    private boolean underTouch;
    private boolean autoRefresh;
    private boolean touchStarted;
    private int lastTouchY;
    private float offsetY;

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public void setLastMove(int move) {
        lastMove = move;
    }

    /** Set by a header: the pull distance that starts a refresh. */
    public void setLoadMoreOffset(int offset) {
        refreshHeight = offset;
    }

    public int getLoadMoreOffset() {
        return refreshHeight;
    }

    public int getRefreshHeight() {
        return refreshHeight;
    }

    /** Set by a footer: the pull distance that starts a load. */
    public void setRefreshOffset(int offset) {
        loadHeight = offset;
    }

    public int getLoadHeight() {
        return loadHeight;
    }

    public void setDistance(float distance) {
        maxPullDistance = distance;
    }

    public float getDistance() {
        return maxPullDistance;
    }

    public float getMaxPullDistance() {
        return maxPullDistance;
    }

    /** The layout's own limit of a pull, recorded at each layout. */
    public void setMaxPullOffset(float offset) {
        maxPullOffset = offset;
    }

    public float getResistance() {
        return RESISTANCE;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void onPressDown() {
        underTouch = true;
    }

    public void onRelease() {
        underTouch = false;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public boolean isReleased() {
        return !underTouch;
    }

    public void clearTouchState() {
        underTouch = false;
        touchStarted = false;
        offsetY = 0;
    }

    /** The first Y of a gesture; later calls keep it until resetTouchStart. */
    public void onTouchStart(int y) {
        if (!touchStarted) {
            touchStarted = true;
            lastTouchY = y;
        }
    }

    public void resetTouchStart() {
        touchStarted = false;
    }

    /** The finger's move since the last one, slowed by the resistance, is the next offset. */
    public void onTouchMove(int y) {
        offsetY = (y - lastTouchY) / RESISTANCE;
        lastTouchY = y;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    public boolean isAtPosition(int pos) {
        return currentPos == pos;
    }

    public boolean hasLeftStartPosition() {
        return lastPos == 0 && currentPos != 0;
    }

    public boolean isAtStartMoving() {
        return hasLeftStartPosition();
    }

    public boolean isPulledDown() {
        return currentPos > 0;
    }

    public boolean isPulledUp() {
        return currentPos < 0;
    }

    public boolean wasPulledUp() {
        return lastPos < 0;
    }

    /** The header side is out, so the content is moved down. */
    public boolean isMovingDown() {
        return currentPos > 0;
    }

    public boolean isOverRefreshHeight() {
        return currentPos >= refreshHeight;
    }

    public boolean isOverRefreshTrigger() {
        return currentPos >= refreshHeight;
    }

    public boolean isOverLoadHeight() {
        return -currentPos >= loadHeight;
    }

    public boolean isOverLoadTrigger() {
        return -currentPos >= loadHeight;
    }
}
