/*
 * Mutable holder for one playback-time result: video, album and source ids, an int category id, a
 * long time, a not-end-point flag and a tag. Fields are package-private with plain getters and
 * setters and no checks; until set, strings are null, time is 0 and the flag is false.
 */
package org.velreren.video.module.player.exbean;

public class PlayTimeResultBean {
    String tvId;
    int cId;
    String albumId;
    String sourceId;
    long time;
    boolean notEndPoint;
    String tag;

    public String getAlbumId() {
        return albumId;
    }

    public int getCId() {
        return cId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public String getTvId() {
        return tvId;
    }

    public boolean isNotEndPoint() {
        return notEndPoint;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }

    public void setNotEndPoint(boolean notEndPoint) {
        this.notEndPoint = notEndPoint;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    /**
     * Unset strings print inside quotes as 'null', for example tvId='null', while the numbers and
     * the flag print bare.
     */
    @Override
    public String toString() {
        return "PlayTimeResultBean{" +
                "tvId='" + tvId + '\'' +
                ", cId=" + cId +
                ", albumId='" + albumId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", time=" + time +
                ", notEndPoint=" + notEndPoint +
                ", tag='" + tag + '\'' +
                '}';
    }
}
