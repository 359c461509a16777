/*
 * Robolectric test of the LwLauncher wallpaper through libGDX's Android backend on GLStandIn, with
 * frames driven by hand. It checks what is drawn before and after the picture loads, that music
 * pauses when the screen is off, that early touches are dropped, and that rotation and a reload
 * request change the background.
 */
package com.elsalin.water

import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.PowerManager
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidGraphics
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
class LwLauncherTest {

	private val standIn = GLStandIn()
	private val gl = standIn.gl as GL10
	private lateinit var engine: WallpaperService.Engine
	private lateinit var renderer: AndroidGraphics

	@Test
	fun drawsTheChosenPictureAndWaterPlaysMusicTakesTouchesAndRebuilds() {
		val context = RuntimeEnvironment.getApplication()
		AppSettings.loader.load(context).backgroundSetting().updateCurrent(1)
		val players = ArrayList<MediaPlayer>()
		// Every source gets a 1000 ms duration and no preparation delay, so prepare on any player
		// completes.
		ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
		ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
		val controller = Robolectric.buildService(LwLauncher::class.java).create()
		engine = controller.get().onCreateEngine()
		engine.onSurfaceCreated(engine.surfaceHolder)
		renderer = Gdx.graphics as AndroidGraphics
		renderer.setGL20(standIn.gl)
		(renderer as GLSurfaceView.Renderer).onSurfaceCreated(gl, null)
		renderer.onSurfaceChanged(gl, 600, 1000)

		renderer.onDrawFrame(gl)
		// One 150x60 sprite centred on the 600x1000 surface: 225 + 75 = 300 and 470 + 30 = 500.
		assertEquals(listOf(GLStandIn.Sprite(0x5a5a5a, 225f, 470f, 150f, 60f)), standIn.drawn)
		drawUntil(0x2d783c)
		assertEquals(GLStandIn.Sprite(0x2d783c, 0f, 0f, 600f, 1000f), standIn.drawn[0])
		val water = standIn.drawn[1]
		// Only the red byte of the water texture's first pixel is checked. Its place follows from
		// the centre and size: x = 0.5243 × 600 − 423.6 / 2 = 102.78 and y = 0.4374 × 1000 − 875 /
		// 2 = −0.1.
		assertEquals(0x50, water.rgb shr 16)
		// Variant 1's portrait place: centre (0.5243, 0.4374), size (0.706, 0.875) of the screen.
		assertEquals(listOf(102.78f, -0.1f, 423.6f, 875f),
			listOf(water.x, water.y, water.width, water.height).map { Math.round(it * 100) / 100f })
		assertTrue(players.last().isPlaying)
		val power = shadowOf(context.getSystemService(PowerManager::class.java))
		// One frame with the screen off is enough to pause the latest player.
		power.setIsInteractive(false)
		renderer.onDrawFrame(gl)
		assertFalse(players.last().isPlaying)
		power.setIsInteractive(true)

		val screen = Gdx.app.applicationListener
		val tracker = screen.javaClass.getDeclaredField("touchTracker").apply { isAccessible = true }.get(screen) as TouchTracker
		touch(MotionEvent.ACTION_DOWN, 30f)
		// Robolectric's clock has not moved since creation, so this touch is dropped and the array
		// keeps its initial zeros.
		assertArrayEquals(intArrayOf(0, 0), tracker.lastPosition())
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
		touch(MotionEvent.ACTION_DOWN, 40f)
		assertArrayEquals(intArrayOf(40, 40), tracker.lastPosition())
		touch(MotionEvent.ACTION_UP, 50f)
		assertArrayEquals(intArrayOf(50, 50), tracker.lastPosition())

		// Width and height are swapped here. The landscape picture's 0x3ca050 is rgb(60, 160, 80),
		// the colour ChooseBackTest expects of l/1.
		renderer.onSurfaceChanged(gl, 1000, 600)
		drawUntil(0x3ca050)
		assertEquals(GLStandIn.Sprite(0x3ca050, 0f, 0f, 1000f, 600f), standIn.drawn[0])
		// The index is stored before the flag is raised, so the rebuild reads 2; 0x465ac8 is
		// rgb(70, 90, 200), the l/2 colour.
		AppSettings.loader.load(context).backgroundSetting().updateCurrent(2)
		AppSettings.reloadRequested = true
		drawUntil(0x465ac8)
		assertFalse(AppSettings.reloadRequested)
		assertEquals(0x78, standIn.drawn[1].rgb shr 16)

		engine.onSurfaceDestroyed(engine.surfaceHolder)
		engine.onDestroy()
		controller.destroy()
	}

	private fun touch(action: Int, at: Float) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
		renderer.onDrawFrame(gl)
	}

	/** The picture is decoded on a thread of its own: draws a bounded number of frames until it shows. */
	private fun drawUntil(backgroundRgb: Int) {
		// Draws up to 1000 frames, 10 ms apart, about 10 s, before failing.
		for (i in 0 until 1000) {
			renderer.onDrawFrame(gl)
			if (standIn.drawn.firstOrNull()?.rgb == backgroundRgb) return
			Thread.sleep(10)
		}
		throw AssertionError("no background ${Integer.toHexString(backgroundRgb)} in ${standIn.drawn}")
	}
}
