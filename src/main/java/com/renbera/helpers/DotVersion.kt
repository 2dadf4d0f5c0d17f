package com.renbera.helpers

/**
 * A dotted version such as "41.11.0", compared number by number; a missing part counts as 0.
 */
class DotVersion(version: String?) : Comparable<DotVersion> {
    private val version: String = version?.trim() ?: ""

    fun getVersion(): String = version

    override fun compareTo(other: DotVersion): Int {
        val mine = parts()
        val theirs = other.parts()
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            val a = mine.getOrElse(i) { 0 }
            val b = theirs.getOrElse(i) { 0 }
            // Parts compare as numbers, so "2.10" is above "2.9", and "1.2" equals "1.2.0".
            if (a != b) return if (a > b) 1 else -1
        }
        return 0
    }

    /**
     * A part that is not a whole number counts as 0, so "1.x" equals "1.0".
     */
    private fun parts(): List<Int> = version.split('.').map { it.toIntOrNull() ?: 0 }
}
