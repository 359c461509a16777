/*
 * Queues a texture atlas for loading when constructed, builds a looping animation from its
 * regions, and draws the current frame each call. Call loadAnimation only after the asset manager
 * has finished loading, and call it before draw.
 */
package com.elsalin.water

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas

class WaterAnimation(private val am: AssetManager, private val file: String, rows: Int, cols: Int, private val frameDuration: Float)
{
    private var originX = 0f
    private var originY = 0f
    private var width = 0f
    private var height = 0f

    private lateinit var atlas: TextureAtlas
    private lateinit var runningAnimation: Animation<TextureAtlas.AtlasRegion>
    private var stateTime = 0f
    private val totalDuration: Float

    init
    {
        am.load(file, TextureAtlas::class.java)
        // Length of one loop, for example 0.1 seconds per frame with 2 rows and 4 cols gives 0.8
        // seconds.
        totalDuration = frameDuration * rows * cols
    }

    fun loadAnimation()
    {
        atlas = am.get(file)
        val regions = atlas.findRegions("wat")
        runningAnimation = Animation(frameDuration, regions, Animation.PlayMode.LOOP)
    }

    fun setBounds(centerX: Float, centerY: Float, width: Float, height: Float)
    {
        this.width = width
        this.height = height
        // Turns the center into the lower-left corner that batch.draw expects, for example center
        // 100 and width 40 give originX 80.
        originX = centerX - width * 0.5f
        originY = centerY - height * 0.5f
    }

    fun draw(batch: Batch)
    {
        /* Increment the state time to get the next frame of the animation */
        stateTime = (stateTime + Gdx.graphics.deltaTime) % totalDuration

        /* Draw the current frame of the animation */
        batch.draw(runningAnimation.getKeyFrame(stateTime), originX, originY, width, height)
    }
}
