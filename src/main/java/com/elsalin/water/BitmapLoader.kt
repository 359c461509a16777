/*
 * Decodes a PNG from the assets by key, and turns a decoded bitmap into a libGDX texture by
 * encoding it back to PNG bytes, which Pixmap decodes again, then freeing the pixmap.
 */
package com.elsalin.water

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import java.io.ByteArrayOutputStream

/** Decodes the pictures in assets by key, such as "l/0" (landscape) or "p/2" (portrait). */
class BitmapLoader {

	fun loadBitmap(context: Context, key: String): Bitmap =
		context.assets.open("$key.png").use { BitmapFactory.decodeStream(it) }

	/** Must run on the GL thread. */
	fun toTexture(bitmap: Bitmap): Texture {
		val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
		val pixmap = Pixmap(bytes, 0, bytes.size)
		return Texture(pixmap).also { pixmap.dispose() }
	}
}
