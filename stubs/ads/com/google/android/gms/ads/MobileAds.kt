// Stand-in for the Google Mobile Ads SDK (not served here), in its API of that age. Nothing is
// fetched: a load reports loaded, a loaded ad view is a grey box, a full-screen ad is dismissed at once.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
	/**
	 * Does nothing here, unlike the SDK, which initializes itself.
	 */
	@JvmStatic
	fun initialize(context: Context, applicationCode: String) {}

	@JvmStatic
	fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd()
}

class AdRequest private constructor() {
	class Builder {
		fun build() = AdRequest()
	}
}

class AdSize(val width: Int, val height: Int) {
	companion object {
		@JvmField val BANNER = AdSize(320, 50)
		@JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
	}
}

abstract class AdListener {
	open fun onAdLoaded() {}
	open fun onAdFailedToLoad(errorCode: Int) {}
	open fun onAdClosed() {}
}

class AdView(context: Context) : View(context) {
	var adSize = AdSize(0, 0)
	var adUnitId: String? = null
	private var loaded = false

	fun loadAd(request: AdRequest) = show(true)

	fun pause() {}

	fun destroy() = show(false)

	private fun show(loaded: Boolean) {
		this.loaded = loaded
		setBackgroundColor(if (loaded) Color.LTGRAY else Color.TRANSPARENT)
		requestLayout()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val density = if (loaded) resources.displayMetrics.density else 0f
		setMeasuredDimension((adSize.width * density).toInt(), (adSize.height * density).toInt())
	}
}

class InterstitialAd(context: Context) {
	var adUnitId: String? = null
	var adListener: AdListener? = null
	var isLoaded = false
		private set

	/**
	 * Calls onAdLoaded before returning, unlike the SDK, which reports the load on a later
	 * callback.
	 */
	fun loadAd(request: AdRequest) {
		isLoaded = true
		adListener?.onAdLoaded()
	}

	fun show() {
		if (isLoaded) {
			isLoaded = false
			adListener?.onAdClosed()
		}
	}
}
