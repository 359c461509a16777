/*
 * Posts one delayed task on the main looper. It calls relayout if a direct child of the parent is
 * an AdView laid out with nonzero height, and rebuild otherwise, including when the parent is
 * null.
 */
package com.elsalin.water

import android.app.Activity
import android.os.Handler
import android.view.ViewGroup
import com.google.android.gms.ads.AdView

/** Lays the start screen out again some time after it was built. */
class TimedLayout(private val activity: Activity) {

	/** After delayMs, on the main thread: relayout when the parent shows a banner that came up, else rebuild. */
	fun showAfter(parent: ViewGroup?, delayMs: Long, rebuild: () -> Unit, relayout: () -> Unit) {
		Handler(activity.mainLooper).postDelayed({
			val bannerShown = parent != null && (0 until parent.childCount).any {
				val child = parent.getChildAt(it)
				child is AdView && child.height > 0
			}
			if (bannerShown) relayout() else rebuild()
		}, delayMs)
	}
}
