package com.elsalin.water

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import b.b.a.g
import b.b.a.m.e
import b.b.a.o.a.b_2
import b.b.a.o.a.p
import com.badlogic.gdx.graphics.g2d.j
import com.badlogic.gdx.graphics.g2d.k

class LwLauncher : p() {
    private lateinit var context: Context

    override fun c() {
        super.c()

        val config = b_2()
        config.j = false
        config.h = false
        context = applicationContext
        a(WaterScreen(), config)
    }

    inner class WaterScreen : b.b.a.b_2(), b.b.a.j {
        private var screenWidth = 0
        private var screenHeight = 0

        private lateinit var batch: k

        private var background: j? = null

        private lateinit var loadingTexture: j

        private lateinit var waterfall: WaterAnimation

        private var variant = 0

        private lateinit var settings: AppSettings

        private lateinit var touchTracker: TouchTracker

        private lateinit var assetManager: e

        private lateinit var music: MusicPlayer

        private var powerManager: PowerManager? = null

        private var backgroundLoaded = false
        private var waterfallStarted = false
        private var paused = false
        private var interactiveApi = false
        private var landscape = false
        private var touchEnabled = false

        override fun b() {
            super.b()
            g.d.a(this)
            touchTracker = TouchTracker(context)
            initialize()
        }

        private fun initialize() {
            // With zero height nothing is built and the lateinit fields stay unset. Until then,
            // draw cannot run its normal path.
            if (g.b.height == 0) {
                return
            }

            releaseResources()

            waterfallStarted = false

            screenHeight = g.b.height
            screenWidth = g.b.width

            batch = k()

            // A square screen counts as landscape.
            landscape = screenWidth >= screenHeight

            settings = AppSettings.getInstance(context)

            assetManager = e()

            interactiveApi = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH

            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            touchEnabled = settings.touchOption().isEnabled()
            variant = settings.variantOption().index()

            music = MusicPlayer(context)

            // The image is centred and sized from the height only. On a 1920 pixel high screen it
            // is 288 by 115.2.
            loadingTexture = loadTexture("drawables/loading.png",
                screenWidth * 0.5f,
                screenHeight * 0.5f,
                screenHeight * 0.15f,
                screenHeight * 0.15f * 0.4f)

            // Each row holds the four setBounds values for one variant, scaled by screen size. The
            // variant must be 0 to 2 to index these tables and frameDurations.
            val waterfallPositions34: Array<FloatArray> = arrayOf(
                floatArrayOf(screenWidth * 0.5073f, screenHeight * 0.5f, screenWidth * 0.3165f, screenHeight.toFloat()),
                floatArrayOf(screenWidth * 0.4856f, screenHeight * 0.4374f, screenWidth * 0.306f, screenHeight * 0.875f),
                floatArrayOf(screenWidth * 0.2706f, screenHeight * 0.5454f, screenWidth * 0.223f, screenHeight * 0.837f))
            val waterfallPositions45: Array<FloatArray> = arrayOf(
                floatArrayOf(screenWidth * 0.497f, screenHeight * 0.5f, screenWidth * 0.791f, screenHeight.toFloat()),
                floatArrayOf(screenWidth * 0.5243f, screenHeight * 0.4374f, screenWidth * 0.706f, screenHeight * 0.875f),
                floatArrayOf(screenWidth * 0.491f, screenHeight * 0.5454f, screenWidth * 0.591f, screenHeight * 0.837f))

            val frameDurations = floatArrayOf(0.05f, 0.04f, 0.055f)
            val v = settings.variantOption().index()
            waterfall = WaterAnimation(assetManager,
                "anim/water${v + 1}.atlas",
                6,
                3,
                frameDurations[v])

            if (landscape) {
                waterfall.setBounds(waterfallPositions34[v][0],
                    waterfallPositions34[v][1],
                    waterfallPositions34[v][2],
                    waterfallPositions34[v][3])
            } else {
                waterfall.setBounds(waterfallPositions45[v][0],
                    waterfallPositions45[v][1],
                    waterfallPositions45[v][2],
                    waterfallPositions45[v][3])
            }

            // The bitmap is decoded off the render thread, but the texture is built inside the
            // runnable passed to g.a.a. backgroundLoaded is set only there, after background is
            // assigned, so draw never dereferences a null background.
            Thread {
                kotlin.run {
                    val loader = BitmapLoader()

                    // The asset key combines the orientation prefix with the variant number.
                    val bitmap = loader.loadBitmap(context, if (landscape) "l/$variant" else "p/$variant")
                    g.a.a(Runnable {
                        background = j(loader.toTexture(bitmap))
                        background?.b(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
                        backgroundLoaded = true
                    })
                }
            }.start()

            // The touch tracker is delayed until 1000 ms after this point.
            touchTracker.delayUntil(SystemClock.uptimeMillis() + 1000)
            settings.setStartTime(SystemClock.uptimeMillis())

            System.gc()
        }

        private fun pauseBriefly() {
            paused = true
            try {
                Thread.sleep(150)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /*
         * This should be idempotent
         */
        private fun releaseResources() {
            // The backgroundLoaded guard makes repeated calls free nothing twice. Before the
            // background arrives, only System.gc runs.
            if (backgroundLoaded) {
                batch.a()
                assetManager.l()
                background?.e()?.a()
                music.release()
                backgroundLoaded = false
            }
            System.gc()
        }

        private fun draw() {
            paused = false

            if (AppSettings.reloadRequested) {
                initialize()
                // The flag is cleared only after the rebuild has run.
                AppSettings.reloadRequested = false
            }

            // Any size change, such as rotation, rebuilds everything and picks the landscape or
            // portrait table again.
            if ((screenHeight != g.b.height) || (screenWidth != g.b.width)) {
                initialize()
            }

            g.f.e(0, 0, screenWidth, screenHeight)
            // color and depth buffer bits
            g.f.s(16640)
            g.f.a(0f, 0f, 0f, 0f)

            if (backgroundLoaded && waterfallStarted) {
                batch.b()
                batch.c()

                background!!.a(batch)

                batch.d()

                waterfall.draw(batch)

                batch.e()

                music.update()
            } else {
                // The waterfall animation loads only once, the first time assetManager.o() is
                // true. Until the background is also loaded, only the loading image is drawn.
                if (assetManager.o() && !waterfallStarted) {
                    waterfallStarted = true
                    waterfall.loadAnimation()
                }
                batch.b()
                loadingTexture.a(batch)
                batch.e()
            }
        }

        override fun c() {
            super.c()
            // API 20 and up use isInteractive, older ones isScreenOn. A null powerManager counts
            // as not paused.
            val noop: Boolean = (powerManager != null) && (interactiveApi && !powerManager!!.isInteractive
                    || !interactiveApi && !powerManager!!.isScreenOn)

            paused = noop
            music.setPaused(paused)

            if (paused) {
                // While the screen is off, each frame sleeps 150 ms instead of drawing.
                pauseBriefly()
            } else {
                draw()
            }
        }

        override fun a() {
            releaseResources()
        }


        override fun a(x: Int, y: Int, pointer: Int, button: Int): Boolean {
            if (touchEnabled) {
                touchTracker.touch(x, y, pointer)
            }
            return false
        }

        /**
         * Both lookups return the array from lastPosition, with x written to index 0 and y to
         * index 1.
         */
        override fun b(x: Int, y: Int, pointer: Int, button: Int): Boolean {
            val tmpArrayX = touchTracker.lastPosition()
            tmpArrayX[0] = x
            val tmpArrayY = touchTracker.lastPosition()
            tmpArrayY[1] = y
            return false
        }

        override fun a(x: Int, y: Int, pointer: Int): Boolean {
            return false
        }

        override fun a(character: Char): Boolean {
            return false
        }

        override fun a(keycode: Int): Boolean {
            return false
        }

        override fun c(keycode: Int): Boolean {
            return true
        }

        override fun b(keycode: Int): Boolean {
            return false
        }

        override fun a(x: Int, y: Int): Boolean {
            return false
        }

        override fun b(x: Int, y: Int) {
            return
        }

        override fun pause() {
            // do nothing
        }

        override fun resume() {
            // do nothing
        }

        private fun loadTexture(file: String, x: Float, y: Float, width: Float, height: Float): j {
            val param = b.b.a.m.g.p.b_2()
            param.f = b.b.a.q.j.b_2.Linear
            param.g = b.b.a.q.j.b_2.Linear
            assetManager.a(file, b.b.a.q.j::class.java, param) //load with param
            // This blocks until loading finishes, so the get on the next line finds the texture.
            assetManager.m() //block thread
            val loadedTex = assetManager.a(file, b.b.a.q.j::class.java) //get object
            val texture = j(loadedTex)
            // The given x and y are the centre, so half the size is taken off. Centre 540, width
            // 288 gives a left edge of 396.
            texture.b(x - width * 0.5f, y - height * 0.5f, width, height)
            return texture
        }
    }

}
