// Stand-in for the Google Mobile Ads SDK's rewarded video ads (not served here): a load reports
// loaded, and the ad is dismissed as soon as it is shown.
package com.google.android.gms.ads.reward

import com.google.android.gms.ads.AdRequest

interface RewardedVideoAdListener {
	fun onRewardedVideoAdLoaded()
	fun onRewardedVideoAdFailedToLoad(errorCode: Int)
	fun onRewardedVideoAdClosed()
}

class RewardedVideoAd {
	var rewardedVideoAdListener: RewardedVideoAdListener? = null
	var isLoaded = false
		private set

	/**
	 * Ignores adUnitId, unlike the SDK, which loads that unit's ad asynchronously.
	 */
	fun loadAd(adUnitId: String, request: AdRequest) {
		isLoaded = true
		rewardedVideoAdListener?.onRewardedVideoAdLoaded()
	}

	fun show() {
		if (isLoaded) {
			isLoaded = false
			rewardedVideoAdListener?.onRewardedVideoAdClosed()
		}
	}
}
