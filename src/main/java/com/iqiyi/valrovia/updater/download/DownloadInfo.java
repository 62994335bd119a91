/*
 * Describes one download: equality and hashing use only url, and copyTo moves the hash, expected
 * size, verified flag and priority onto another instance, leaving its url and fullSize unchanged.
 */
package com.iqiyi.valrovia.updater.download;

public class DownloadInfo {
    public String url;
    public String targetHash;
    /**
     * Zero, the default, turns off the expected-size checks in DownloadTask, which only apply when
     * this is positive.
     */
    public long expectedSize = 0;
    public long fullSize;
    public int priority;
    public boolean verified;

    public void copyTo(DownloadInfo dst) {
        dst.targetHash = targetHash;
        dst.expectedSize = expectedSize;
        dst.verified = verified;
        dst.priority = priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DownloadInfo)) {
            return false;
        }
        String otherURL = ((DownloadInfo) obj).url;
        if (otherURL == null && url == null) {
            return true;
        } else if (otherURL == null) {
            return false;
        }
        return otherURL.equals(url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
