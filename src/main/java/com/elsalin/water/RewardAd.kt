/*
 * Reads the ads setting on each show. When ads are on, the SDK's rewarded video ad is shown once
 * loaded, and onDone runs when loading fails or the ad closes.
 */
package com.elsalin.water

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAdListener

/** Shows a rewarded ad, then onDone; at once when ads are off or none loads. */
class RewardAd(private val activity: Activity) {

	fun show(onDone: () -> Unit) {
		if (!AppSettings.loader.load(activity).ads().enabled) {
			onDone()
			return
		}
		val ad = MobileAds.getRewardedVideoAdInstance(activity)
		// The SDK's rewarded video instance is a singleton, so this listener replaces any one set
		// by an earlier show.
		ad.rewardedVideoAdListener = object : RewardedVideoAdListener {
			override fun onRewardedVideoAdLoaded() = ad.show()
			override fun onRewardedVideoAdFailedToLoad(errorCode: Int) = onDone()
			override fun onRewardedVideoAdClosed() = onDone()
		}
		ad.loadAd(activity.getString(R.string.reward_ad_unit_id), AdRequest.Builder().build())
	}
}
