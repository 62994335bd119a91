/*
 * Wraps a version string. Ordering comes from VersionUtils.compareVersion, while equality and hash
 * use the raw string, so two texts that compare as 0 can still be unequal.
 */
package com.velreren.qyui.res

import com.velreren.qyui.utils.VersionUtils

/**
 * 版本
 *
 */
class ResVersion(val version: String): Comparable<ResVersion> {
    val versionText: String
        get() = version

    override fun compareTo(other: ResVersion): Int {
        return VersionUtils.compareVersion(this.version, other.version)
    }

    /**
     * With no argument this gives a new instance holding the same text.
     */
    fun copyWithVersion(version: String = this.version): ResVersion {
        return ResVersion(version)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResVersion) return false
        if (version != other.version) return false
        return true
    }

    override fun hashCode(): Int {
        return version.hashCode()
    }

    override fun toString(): String {
        return "ResVersion{" +
                "mVersion='" + version + '\''.toString() +
                '}'.toString()
    }

    companion object {
        /**
         * Holds the text "0".
         */
        val ZERO = ResVersion(0.toString());
    }
}
