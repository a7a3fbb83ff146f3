package com.selritro.nopox.features.appPasswordPage.utils.patternLock

/**
 * Events of one drawing on ComposeLock: onStart for its first dot, onDotConnected for each dot
 * added after it, onResult with the dots in the order they were connected when the finger lifts.
 */
interface ComposeLockCallback {
    fun onStart(dot: Dot)
    fun onDotConnected(dot: Dot)
    fun onResult(result: List<Dot>)
}
