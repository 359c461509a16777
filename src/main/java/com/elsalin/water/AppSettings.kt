package com.elsalin.water

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored settings. The chooser's backgroundSetting() is the wallpaper's variantOption(), and
 * the chooser's changed is the wallpaper's reloadRequested.
 */
class AppSettings private constructor(private val prefs: SharedPreferences) {

	inner class Setting(private val key: String, private val default: Int) {
		fun current() = prefs.getInt(key, default)
		fun index() = current()
		fun isEnabled() = current() != 0
		fun updateCurrent(value: Int) = prefs.edit().putInt(key, value).apply()
	}

	inner class Ads {
		var enabled: Boolean
			get() = prefs.getBoolean("ads", false)
			set(value) = prefs.edit().putBoolean("ads", value).apply()
	}

	fun backgroundSetting() = Setting("background", 0)

	fun variantOption() = backgroundSetting()

	fun touchOption() = Setting("touch", 1)

	fun setStartTime(ms: Long) = prefs.edit().putLong("startTime", ms).apply()

	fun ads() = Ads()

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

		var changed by ::reloadRequested

		fun getInstance(context: Context) = loader.load(context)
	}
}
