/*
 * Keeps the last accepted touch in one two-element array that lastPosition returns itself, so
 * later touches overwrite what callers hold. ignoredUntil starts at 0, so nothing is dropped
 * before delayUntil is called.
 */
package com.elsalin.water

import android.content.Context
import android.os.SystemClock

/** Records the wallpaper's touches; those before the delay set by delayUntil are ignored. */
class TouchTracker(context: Context) {

	private var ignoredUntil = 0L

	private val position = IntArray(2)

	fun delayUntil(uptimeMs: Long) {
		ignoredUntil = uptimeMs
	}

	fun touch(x: Int, y: Int, pointer: Int) {
		if (SystemClock.uptimeMillis() < ignoredUntil) {
			return
		}
		position[0] = x
		position[1] = y
	}

	/** The [x, y] of the last touch; callers may write into it. */
	fun lastPosition(): IntArray = position
}
