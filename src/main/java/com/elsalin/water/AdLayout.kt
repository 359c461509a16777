/*
 * Holds one medium-rectangle AdView from BannerView inside a FrameLayout that can move between
 * RelativeLayouts. attach takes the box out of any earlier parent, adds it centred and makes it
 * visible. hide collapses it, reset pauses the ad, and release destroys the ad only when asked to.
 */
package com.elsalin.water

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdSize

/** A box holding its own ad, shown in the centre of the layout it is attached to. */
class AdLayout(activity: Activity) {

	private val ad = BannerView(activity).create(AdSize.MEDIUM_RECTANGLE)

	private val box = FrameLayout(activity)

	init {
		box.addView(ad)
	}

	fun container(): ViewGroup = box

	fun attach(parent: RelativeLayout) {
		(box.parent as? ViewGroup)?.removeView(box)
		val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.CENTER_IN_PARENT)
		parent.addView(box, params)
		box.visibility = View.VISIBLE
	}

	fun hide() {
		box.visibility = View.GONE
	}

	fun reset() = ad.pause()

	fun release(destroy: Boolean) {
		if (destroy) {
			ad.destroy()
		}
	}
}
