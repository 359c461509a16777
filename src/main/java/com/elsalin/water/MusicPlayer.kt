/*
 * Loads the music asset into one MediaPlayer that loops and is prepared synchronously when
 * constructed. update starts playback whenever the player is idle and not paused, and setPaused
 * acts only when the value changes. After release the player can no longer be used.
 */
package com.elsalin.water

import android.content.Context
import android.media.MediaPlayer

/** Plays the looping music asset while the wallpaper is shown. */
class MusicPlayer(context: Context) {

	private val player = MediaPlayer()

	private var paused = false

	init {
		context.assets.openFd(MUSIC).use { player.setDataSource(it) }
		player.isLooping = true
		player.prepare()
	}

	/** Called each frame: starts the music, or starts it again, unless it is paused. */
	fun update() {
		if (!paused && !player.isPlaying) {
			player.start()
		}
	}

	fun setPaused(paused: Boolean) {
		if (paused == this.paused) {
			return
		}
		this.paused = paused
		if (paused) player.pause() else player.start()
	}

	fun release() = player.release()

	private companion object {
		const val MUSIC = "music/water.wav"
	}
}
