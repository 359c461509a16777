/*
 * Robolectric test of the ChooseBack chooser. The arrows step through three pictures with
 * wrap-around, Set stores the shown index and raises the static reload flag, and Change background
 * leaves both unchanged.
 */
package com.elsalin.water

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseBackTest {

	/**
	 * Centre colours expected of l/0, l/1 and l/2, by index.
	 */
	private val pictures = intArrayOf(Color.rgb(200, 60, 60), Color.rgb(60, 160, 80), Color.rgb(70, 90, 200))

	private lateinit var chooser: ChooseBack

	@Test
	fun arrowsStepAndWrapSetStoresTheIndexForTheWallpaperChangeStoresNothing() {
		var (left, picture, right) = open()
		assertShows(picture, 0)
		// Right from 0 goes to 1, then 2, then wraps to 0; left from 0 then wraps to 2.
		for (index in intArrayOf(1, 2, 0)) {
			right.performClick()
			assertShows(picture, index)
		}
		left.performClick()
		assertShows(picture, 2)
		click("Set")
		assertTrue(AppSettings.reloadRequested)
		assertEquals(2, AppSettings.loader.load(chooser).backgroundSetting().current())

		// The flag is static and outlives the activity, so it is cleared before checking that
		// Change background leaves it false.
		AppSettings.reloadRequested = false
		open().let { left = it[0]; picture = it[1] }
		assertShows(picture, 2)
		left.performClick()
		assertShows(picture, 1)
		click("Change background")
		assertFalse(AppSettings.reloadRequested)
		// Still 2, though picture 1 was shown when Change background was clicked.
		assertEquals(2, AppSettings.loader.load(chooser).backgroundSetting().current())
	}

	private fun children(group: View) = (group as ViewGroup).let { g -> (0 until g.childCount).map(g::getChildAt) }

	/** The left arrow, the picture and the right arrow. */
	private fun open(): List<View> {
		chooser = Robolectric.buildActivity(ChooseBack::class.java).setup().get()
		// Buttons are TextViews, so the first child that is not one is the row of arrows and
		// picture.
		return children(children(chooser.findViewById(R.id.background_layout)).first { it !is TextView })
	}

	private fun click(text: String) {
		children(chooser.findViewById(R.id.background_layout)).first { it is TextView && it.text == text }.performClick()
		assertTrue(chooser.isFinishing)
	}

	/** Glide decodes on its own threads: waits a bounded time for the picture. */
	private fun assertShows(picture: View, index: Int) {
		for (i in 0 until 1000) {
			shadowOf(Looper.getMainLooper()).idle()
			val bitmap = ((picture as ImageView).drawable as? BitmapDrawable)?.bitmap
			// Polls up to 1000 times, 10 ms apart; a drawable that is not yet a bitmap gives null,
			// and the loop simply retries.
			if (bitmap?.getPixel(bitmap.width / 2, bitmap.height / 2) == pictures[index]) return
			Thread.sleep(10)
		}
		throw AssertionError("l/$index is not shown")
	}
}
