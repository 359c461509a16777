/*
 * Wraps one private SharedPreferences file: Setting binds an int key to its default, and Ads binds
 * the boolean ads key. Both read the store on every call rather than caching, so a value written
 * through one object is seen by any other. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.elsalin.water

import android.content.Context
import android.content.SharedPreferences

/** The stored settings: the chooser's background is the wallpaper's variant. */
class AppSettings private constructor(private val prefs: SharedPreferences) {

	inner class Setting(private val key: String, private val default: Int) {
		fun current() = prefs.getInt(key, default)
		fun isEnabled() = current() != 0
		fun updateCurrent(value: Int) = prefs.edit().putInt(key, value).apply()
	}

	inner class Ads {
		var enabled: Boolean
			get() = prefs.getBoolean("ads", false)
			set(value) = prefs.edit().putBoolean("ads", value).apply()
	}

	fun backgroundSetting() = Setting("background", 0)

	fun touchOption() = Setting("touch", 1)

	fun setStartTime(ms: Long) = prefs.edit().putLong("startTime", ms).apply()

	fun ads() = Ads()

	/**
	 * With nothing stored this reads interstitialType, 1; noneType is 0 and rewardType is 2.
	 */
	fun adType() = prefs.getInt(AD_TYPE, interstitialType())

	fun noneType() = 0

	fun interstitialType() = 1

	fun rewardType() = 2

	class Loader {
		fun load(context: Context) = AppSettings(context.getSharedPreferences(NAME, Context.MODE_PRIVATE))
	}

	companion object {
		const val NAME = "water"
		const val AD_TYPE = "adType"

		val loader = Loader()

		/** Set to rebuild the wallpaper, which clears it once it has. */
		@Volatile
		var reloadRequested = false
	}
}
