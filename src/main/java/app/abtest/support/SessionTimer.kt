/*
 * One shared timer lives in instance; stopLevel reads it and resets it for the next level.
 */
package app.abtest.support

/** Times the level being played. */
class SessionTimer {
    var levelCode: String = ""
    var startTime: Long = 0L
    var pausedTime: Long = 0L

    /**
     * Seconds played on [code] since its start, less paused time; 0 for a level that was not started.
     * [levelCode] becomes [code], so the end event carries the level that ended.
     */
    fun stopLevel(code: String): Long {
        // Example: startTime 10000, now 70500 and pausedTime 5000 give 55500 ms, and integer
        // division makes 55 seconds. A different code or a startTime of 0 gives 0.
        val seconds = if (code == levelCode && startTime > 0) {
            (System.currentTimeMillis() - startTime - pausedTime) / 1000
        } else 0L
        levelCode = code
        startTime = 0L
        pausedTime = 0L
        return seconds
    }

    companion object {
        @JvmStatic
        val instance = SessionTimer()
    }
}
