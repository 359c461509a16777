/*
 * Reads the ads setting on each show. When ads are on, a new SDK interstitial is shown as soon as
 * it loads, and onDone runs when loading fails or the ad closes.
 */
package com.elsalin.water

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

/** Shows an interstitial ad, then onDone; at once when ads are off or none loads. */
class InterstitialAd(private val activity: Activity) {

	fun show(onDone: () -> Unit) {
		if (!AppSettings.loader.load(activity).ads().enabled) {
			onDone()
			return
		}
		// Fully qualified, as this class shares its name.
		val ad = com.google.android.gms.ads.InterstitialAd(activity)
		ad.adUnitId = activity.getString(R.string.interstitial_ad_unit_id)
		ad.adListener = object : AdListener() {
			override fun onAdLoaded() = ad.show()
			override fun onAdFailedToLoad(errorCode: Int) = onDone()
			override fun onAdClosed() = onDone()
		}
		ad.loadAd(AdRequest.Builder().build())
	}
}
