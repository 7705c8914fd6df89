/*
 * Holds a three-part version number packed into one integer, so that equality, hashing and
 * ordering all compare that single value. The constructor rejects any part outside 0..255.
 */
package com.zallevia.goldentime

class AppVersion(private val major: Int, private val minor: Int, private val patch: Int) :
    Comparable<AppVersion> {
    private val packed: Int

    init {
        packed = packVersion(major, minor, patch)
    }

    override fun compareTo(other: AppVersion): Int {
        return compareToVersion(other)
    }

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(!(major !in 0..255 || minor !in 0..255 || patch !in 0..255)) {
            "Version components are out of range: " +
                    "$major.$minor.$patch"
        }
        // Each part gets its own byte: 1.3.61 packs to 65536 + 768 + 61 = 66365.
        return major shl 16 or (minor shl 8) or patch
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppVersion) return false
        return packed == other.packed
    }

    override fun hashCode(): Int {
        return packed
    }

    fun compareToVersion(other: AppVersion): Int {
        // Both packed values lie in 0..16777215, so the difference cannot overflow, and its sign
        // gives the order.
        return packed - other.packed
    }

    companion object {
        @JvmField
        val CURRENT = AppVersion(1, 3, 61)
    }
}
