/*
 * Runs an Android live wallpaper through libGDX that draws a full-screen background picture with
 * an animated waterfall on top and plays music while the screen is on. WaterScreen builds
 * everything in initialize: it reads the settings, picks a variant, loads a loading sprite at
 * once, queues the waterfall atlas and decodes the background on a worker thread. Each frame,
 * render checks whether the screen is interactive and either sleeps briefly or calls draw. draw
 * rebuilds on a reload request or a size change and shows the loading sprite until the atlas and
 * the background are both ready. The flags resourcesBuilt, backgroundLoaded and waterfallStarted
 * tie these steps together, and releaseResources runs before every rebuild.
 */
package com.elsalin.water

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureLoader
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch

class LwLauncher : AndroidLiveWallpaperService() {
    private lateinit var context: Context

    override fun onCreateApplication() {
        super.onCreateApplication()

        val config = AndroidApplicationConfiguration()
        config.useCompass = false
        config.useAccelerometer = false
        // The context is stored before initialize because WaterScreen.create builds a TouchTracker
        // from it.
        context = applicationContext
        initialize(WaterScreen(), config)
    }

    /**
     * Serves as both the libGDX application and its input processor, so all rendering and touch
     * handling for the wallpaper live here.
     */
    inner class WaterScreen : ApplicationAdapter(), InputProcessor {
        private var screenWidth = 0
        private var screenHeight = 0

        private lateinit var batch: SpriteBatch

        private var background: Sprite? = null

        private lateinit var loadingTexture: Sprite

        private lateinit var waterfall: WaterAnimation

        /**
         * Indexes the three-entry position tables and frameDurations and names the atlas file, so
         * it has to be 0, 1 or 2.
         */
        private var variant = 0

        private lateinit var settings: AppSettings

        private lateinit var touchTracker: TouchTracker

        private lateinit var assetManager: AssetManager

        private lateinit var music: MusicPlayer

        private var powerManager: PowerManager? = null

        private var backgroundLoaded = false
        private var resourcesBuilt = false
        private var waterfallStarted = false
        private var paused = false
        /**
         * Chooses between PowerManager.isInteractive (API 20 and up) and isScreenOn when render
         * decides whether to pause.
         */
        private var interactiveApi = false
        private var landscape = false
        private var touchEnabled = false

        override fun create() {
            super.create()
            Gdx.input.setInputProcessor(this)
            touchTracker = TouchTracker(context)
            initialize()
        }

        private fun initialize() {
            // With no surface height yet, nothing is built; draw calls initialize again once the
            // reported size differs from the stored one.
            if (Gdx.graphics.height == 0) {
                return
            }

            // initialize runs again on reload and resize, so the previous batch, assets, texture
            // and music are freed first.
            releaseResources()

            // Resetting this makes draw show the loading sprite until the new atlas finishes
            // loading.
            waterfallStarted = false

            screenHeight = Gdx.graphics.height
            screenWidth = Gdx.graphics.width

            batch = SpriteBatch()

            // A square screen counts as landscape.
            landscape = screenWidth >= screenHeight

            settings = AppSettings.loader.load(context)

            assetManager = AssetManager()

            interactiveApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH

            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            touchEnabled = settings.touchOption().isEnabled()
            variant = settings.backgroundSetting().current()

            music = MusicPlayer(context)
            // This is set before any loading so that a later releaseResources disposes the objects
            // just created.
            resourcesBuilt = true

            // The sprite is centred on the screen: on 1080x1920 it is 288 wide and 115.2 high,
            // with its centre at 540,960.
            loadingTexture = loadTexture("drawables/loading.png",
                screenWidth * 0.5f,
                screenHeight * 0.5f,
                screenHeight * 0.15f,
                screenHeight * 0.15f * 0.4f)

            // One row per variant, with four values scaled to the screen and passed to
            // waterfall.setBounds. For example, landscape variant 0 on 1920x1080 gives 974.0, 540,
            // 607.7, 1080.
            val landscapePositions: Array<FloatArray> = arrayOf(
                floatArrayOf(screenWidth * 0.5073f, screenHeight * 0.5f, screenWidth * 0.3165f, screenHeight.toFloat()),
                floatArrayOf(screenWidth * 0.4856f, screenHeight * 0.4374f, screenWidth * 0.306f, screenHeight * 0.875f),
                floatArrayOf(screenWidth * 0.2706f, screenHeight * 0.5454f, screenWidth * 0.223f, screenHeight * 0.837f))
            val portraitPositions: Array<FloatArray> = arrayOf(
                floatArrayOf(screenWidth * 0.497f, screenHeight * 0.5f, screenWidth * 0.791f, screenHeight.toFloat()),
                floatArrayOf(screenWidth * 0.5243f, screenHeight * 0.4374f, screenWidth * 0.706f, screenHeight * 0.875f),
                floatArrayOf(screenWidth * 0.491f, screenHeight * 0.5454f, screenWidth * 0.591f, screenHeight * 0.837f))

            val frameDurations = floatArrayOf(0.05f, 0.04f, 0.055f)
            // The atlas name runs from water1 to water3 for variants 0 to 2, and the frame
            // duration is picked by the same index.
            waterfall = WaterAnimation(assetManager,
                "anim/water${variant + 1}.atlas",
                6,
                3,
                frameDurations[variant])

            if (landscape) {
                waterfall.setBounds(landscapePositions[variant][0],
                    landscapePositions[variant][1],
                    landscapePositions[variant][2],
                    landscapePositions[variant][3])
            } else {
                waterfall.setBounds(portraitPositions[variant][0],
                    portraitPositions[variant][1],
                    portraitPositions[variant][2],
                    portraitPositions[variant][3])
            }

            // The bitmap is decoded off the render thread, but the texture is built inside the
            // runnable passed to Gdx.app.postRunnable. backgroundLoaded is set only there, after background is
            // assigned, so draw never dereferences a null background.
            val owner = batch
            Thread {
                val loader = BitmapLoader()

                // The asset path is chosen by orientation and variant, such as "p/1" for portrait
                // variant 1.
                val bitmap = loader.loadBitmap(context, if (landscape) "l/$variant" else "p/$variant")
                Gdx.app.postRunnable(Runnable {
                    // A picture from a build that was rebuilt before it arrived is dropped.
                    if (owner !== batch) return@Runnable
                    background = Sprite(loader.toTexture(bitmap))
                    background?.setBounds(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
                    backgroundLoaded = true
                })
            }.start()

            // Touches are held off for one second after each rebuild, and the settings record the
            // same moment as their start time.
            touchTracker.delayUntil(SystemClock.uptimeMillis() + 1000)
            settings.setStartTime(SystemClock.uptimeMillis())

            System.gc()
        }

        private fun pauseBriefly() {
            // Sleeping 150 ms on the render thread keeps frames slow while the screen is off.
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
            // The resourcesBuilt guard makes repeated calls free nothing twice, whether or not the
            // background has arrived.
            if (resourcesBuilt) {
                batch.dispose()
                assetManager.dispose()
                background?.texture?.dispose()
                music.release()
                // Clearing this sends draw back to the loading sprite until a new background is
                // posted.
                backgroundLoaded = false
                resourcesBuilt = false
            }
            System.gc()
        }

        private fun draw() {
            paused = false

            // The shared flag is cleared only after the rebuild, so a request made during it is
            // dropped rather than run twice.
            if (AppSettings.reloadRequested) {
                initialize()
                AppSettings.reloadRequested = false
            }

            // Size changes are found here, since resize does nothing.
            if ((screenHeight != Gdx.graphics.height) || (screenWidth != Gdx.graphics.width)) {
                initialize()
            }

            Gdx.gl.glViewport(0, 0, screenWidth, screenHeight)
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT or GL20.GL_DEPTH_BUFFER_BIT)
            // The clear colour set here applies to the glClear of the next frame.
            Gdx.gl.glClearColor(0f, 0f, 0f, 0f)

            if (backgroundLoaded && waterfallStarted) {
                batch.begin()
                // The background is opaque, so blending is off for it and back on for the
                // waterfall.
                batch.disableBlending()

                background!!.draw(batch)

                batch.enableBlending()

                waterfall.draw(batch)

                batch.end()

                // Music is updated only on frames where the full scene is drawn.
                music.update()
            } else {
                // The waterfall animation loads only once, the first time assetManager.update() is
                // true. Until the background is also loaded, only the loading image is drawn.
                if (assetManager.update() && !waterfallStarted) {
                    waterfallStarted = true
                    waterfall.loadAnimation()
                }
                batch.begin()
                loadingTexture.draw(batch)
                batch.end()
            }
        }

        override fun render() {
            super.render()
            // && binds tighter than ||, so on API 20 and up only isInteractive counts and below it
            // only isScreenOn; without a PowerManager the wallpaper never pauses.
            paused = (powerManager != null) && (interactiveApi && !powerManager!!.isInteractive
                    || !interactiveApi && !powerManager!!.isScreenOn)

            music.setPaused(paused)

            if (paused) {
                pauseBriefly()
            } else {
                draw()
            }
        }

        override fun dispose() {
            releaseResources()
        }


        override fun touchDown(x: Int, y: Int, pointer: Int, button: Int): Boolean {
            if (touchEnabled) {
                touchTracker.touch(x, y, pointer)
            }
            // Returning false leaves the event unconsumed.
            return false
        }

        override fun touchUp(x: Int, y: Int, pointer: Int, button: Int): Boolean {
            // The last position is recorded even when touch is disabled.
            touchTracker.lastPosition()[0] = x
            touchTracker.lastPosition()[1] = y
            return false
        }

        override fun touchDragged(x: Int, y: Int, pointer: Int): Boolean {
            return false
        }

        override fun keyTyped(character: Char): Boolean {
            return false
        }

        override fun keyDown(keycode: Int): Boolean {
            return false
        }

        override fun scrolled(amountX: Float, amountY: Float): Boolean {
            // Scroll events are the only input reported as consumed.
            return true
        }

        override fun keyUp(keycode: Int): Boolean {
            return false
        }

        override fun mouseMoved(x: Int, y: Int): Boolean {
            return false
        }

        override fun resize(x: Int, y: Int) {
            // Size changes are picked up by draw comparing Gdx.graphics with the stored size.
            return
        }

        override fun pause() {
            // do nothing
        }

        override fun resume() {
            // do nothing
        }

        /**
         * The texture is loaded synchronously with linear filtering, and finishLoading also
         * completes anything already queued. The sprite is placed so that x,y is its centre.
         */
        private fun loadTexture(file: String, x: Float, y: Float, width: Float, height: Float): Sprite {
            val param = TextureLoader.TextureParameter()
            param.minFilter = Texture.TextureFilter.Linear
            param.magFilter = Texture.TextureFilter.Linear
            assetManager.load(file, Texture::class.java, param) //load with param
            assetManager.finishLoading() //block thread
            val loadedTex = assetManager.get(file, Texture::class.java) //get object
            val texture = Sprite(loadedTex)
            texture.setBounds(x - width * 0.5f, y - height * 0.5f, width, height)
            return texture
        }
    }

}
