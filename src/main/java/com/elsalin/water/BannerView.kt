/*
 * Builds an AdView of the given size, BANNER by default, with params that pin it to the bottom
 * centre of a RelativeLayout. The ads setting is read from storage on every call, and an ad is
 * requested only when it is on; otherwise the view is returned without one.
 */
package com.elsalin.water

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** An ad view at the bottom of its parent, loaded only when ads are on. */
class BannerView(private val activity: Activity) {

	fun create(size: AdSize = AdSize.BANNER): AdView {
		val banner = AdView(activity)
		banner.adSize = size
		banner.adUnitId = activity.getString(R.string.banner_ad_unit_id)
		val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
		params.addRule(RelativeLayout.CENTER_HORIZONTAL)
		banner.layoutParams = params
		if (AppSettings.loader.load(activity).ads().enabled) {
			banner.loadAd(AdRequest.Builder().build())
		}
		return banner
	}
}
