/*
 * Represents one platform-and-version condition parsed from a rule, and tests a client's platform
 * and version against it. matches checks the platform first, then applies the operator, using
 * compareVersions for the ordered operators. toString prints the condition back in operator form.
 */
package org.velreren.net.ratelimit;

import android.text.TextUtils;

public class VersionCondition {

    final static public int TYPE_EQUAL = 0;
    final static public int TYPE_NOT_EQUAL = 1;
    final static public int TYPE_GREATER_EQUAL = 2;
    final static public int TYPE_LESS_EQUAL = 3;

    int type;

    String version;

    String platform;

    public VersionCondition(String platform, String version, int type) {
        this.type = type;
        this.version = version;
        this.platform = platform;
    }

    /**
     * Compares dot-separated segments pairwise. A longer segment is greater and equal lengths
     * compare as strings, so 1.10 exceeds 1.9 and 1.12 exceeds 1.11. If all shared segments tie,
     * more segments wins, so 1.2.1 exceeds 1.2.
     */
    private int compareVersions(String version1, String version2) {
        String splits[] = version1.split("\\.");
        String splits2[] = version2.split("\\.");
        int ret = 0;
        final int count = splits.length > splits2.length ? splits2.length : splits.length;
        for (int i = 0; i < count; i++) {
            ret = splits[i].length() - splits2[i].length();
            if (ret != 0)
                return ret;

            ret = splits[i].compareTo(splits2[i]);
            if (ret != 0)
                return ret;
        }

        if (ret == 0) {
            ret = splits.length - splits2.length;
        }

        return ret;
    }

    public boolean matches(String platform, String version) {
        // An empty platform in the condition accepts any platform.
        if (!TextUtils.isEmpty(this.platform) && !this.platform.equals(platform))
            return false;

        if (TextUtils.isEmpty(this.version))
            return true;

        // Equality operators compare whole strings, so 1.0 and 1.0.0 differ; the ordered operators
        // compare the client's version against the condition's.
        switch (type) {
            case TYPE_EQUAL:
                return this.version.equals(version);
            case TYPE_NOT_EQUAL:
                return !this.version.equals(version);
            case TYPE_GREATER_EQUAL:
                return compareVersions(version, this.version) >= 0;
            case TYPE_LESS_EQUAL:
                return compareVersions(version, this.version) <= 0;
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(platform == null ? "" : platform);
        if (type == TYPE_EQUAL) {
            sb.append(" = ");
        } else if (type == TYPE_NOT_EQUAL) {
            sb.append(" != ");
        } else if (type == TYPE_GREATER_EQUAL) {
            sb.append(" >= ");
        } else if (type == TYPE_LESS_EQUAL) {
            sb.append(" <= ");
        }
        sb.append(version != null ? version : "");
        return sb.toString();
    }
}
