/*
 * Robolectric tests of the Begin activity's ads: the banner in totalLayout, the ad layout added as
 * second child three seconds later, and what back does for each stored ad type.
 */
package com.elsalin.water

import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BeginTest {

	private val settings = AppSettings.loader.load(RuntimeEnvironment.getApplication())

	@Test
	fun showsBannerThenAdLayoutRebuildsOnRotationAndShowsTheAdOnBack() {
		val controller = Robolectric.buildActivity(Begin::class.java).setup()
		// Nothing here writes the flag and its default is false, so the launch must have stored
		// true.
		assertTrue(settings.ads().enabled)
		val layout = controller.get().findViewById<RelativeLayout>(R.id.totalLayout)
		// -1 is opaque white as an ARGB int.
		assertEquals(-1, (layout.background as ColorDrawable).color)
		// Runs pending layout so the banner, the first child, is measured; the stub AdView
		// measures zero until loaded.
		shadowOf(Looper.getMainLooper()).idle()
		assertTrue((layout.getChildAt(0) as AdView).height > 0)
		showAdLayout(layout)

		controller.configurationChange(Configuration().apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
		assertEquals(1, layout.childCount)
		val adLayout = showAdLayout(layout)
		// No ad type is stored in this test, so adType reads interstitial.
		controller.get().onBackPressed()
		assertTrue(controller.get().isFinishing)
		assertEquals(View.GONE, adLayout.visibility)
	}

	@Test
	fun backShowsTheRewardAdAndClosesAtOnceWithAdsOffOrNoAdType() {
		// Each triple is the ad type, the expected ads flag after launch, and whether back hides
		// the ad layout.
		for ((type, adsOn, hidden) in listOf(Triple(settings.rewardType(), true, true),
				Triple(settings.interstitialType(), false, true), Triple(settings.noneType(), true, false))) {
			// commit writes synchronously, so the type is stored before the activity starts; the
			// file persists across iterations.
			RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.NAME, 0).edit().putInt(AppSettings.AD_TYPE, type).commit()
			val begin = Robolectric.buildActivity(Begin::class.java).setup().get()
			assertEquals(adsOn, settings.ads().enabled)
			val adLayout = showAdLayout(begin.findViewById(R.id.totalLayout))
			begin.onBackPressed()
			shadowOf(Looper.getMainLooper()).idle()
			assertTrue(begin.isFinishing)
			assertEquals(hidden, adLayout.visibility == View.GONE)
		}
	}

	/** After 3 s the layout holds the banner and the ad layout. */
	private fun showAdLayout(layout: RelativeLayout): View {
		// Advances the paused main looper's clock, running every task due within 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
		assertEquals(2, layout.childCount)
		return layout.getChildAt(1)
	}
}
