// Stand-in (tests only) for the device's OpenGL ES, which Robolectric lacks. It draws nothing; it
// answers fresh ids, success for compile and link, the attributes that a vertex shader names, and
// records each drawn sprite as the colour of its texture's first pixel with its place and size.
package com.elsalin.water

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Proxy
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.opengles.GL10

class GLStandIn {
	data class Sprite(val rgb: Int, val x: Float, val y: Float, val width: Float, val height: Float)

	/** The sprites drawn since the last clear. */
	val drawn = ArrayList<Sprite>()

	private var lastId = 0
	private var boundTexture = 0
	private var vertices: FloatBuffer? = null
	private val textureColours = HashMap<Int, Int>()
	private var attributes = listOf<String>()

	val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL20::class.java, GL10::class.java)) { _, method, args ->
		val name = method.name
		var answer: Any? = null
		when {
			// The same string for every name, where OpenGL ES answers vendor, renderer, version or
			// extensions according to the argument.
			name == "glGetString" -> answer = "OpenGL ES 2.0"
			name == "glCreateShader" || name == "glCreateProgram" || name.startsWith("glGen") -> answer = ++lastId
			name == "glGetShaderiv" || name == "glGetProgramiv" -> (args[2] as IntBuffer).put(0, when (args[1]) {
				GL20.GL_COMPILE_STATUS, GL20.GL_LINK_STATUS -> 1
				GL20.GL_ACTIVE_ATTRIBUTES -> attributes.size
				else -> 0
			})
			name == "glShaderSource" && args[1].toString().contains("attribute ") ->
				attributes = Regex("attribute \\w+ (\\w+);").findAll(args[1].toString()).map { it.groupValues[1] }.toList()
			name == "glGetActiveAttrib" -> answer = attributes[args[1] as Int].also { (args[2] as IntBuffer).put(0, 1) }
			name == "glGetAttribLocation" -> answer = attributes.indexOf(args[1])
			name == "glBindTexture" -> boundTexture = args[1] as Int
			name == "glTexImage2D" -> (args[8] as ByteBuffer?)?.let { pixels ->
				textureColours[boundTexture] = (0..2).fold(0) { rgb, i -> rgb shl 8 or (pixels.get(i).toInt() and 255) }
			}
			name == "glVertexAttribPointer" && args.last() is FloatBuffer && (args.last() as Buffer).position() == 0 ->
				vertices = (args.last() as FloatBuffer).duplicate()
			name == "glClear" -> drawn.clear()
			name == "glDrawElements" -> record(args[1] as Int / 6)
		}
		when (method.returnType) {
			Int::class.javaPrimitiveType -> answer ?: 0
			// Every boolean call answers false, where OpenGL ES reports real state, as for
			// glIsEnabled.
			Boolean::class.javaPrimitiveType -> false
			else -> answer
		}
	} as GL20

	/** SpriteBatch's vertices: x, y, colour, u, v; the first corner is the lower left, the third the upper right. */
	private fun record(sprites: Int) {
		val v = vertices ?: return
		for (at in 0 until sprites * 20 step 20) {
			drawn += Sprite(textureColours[boundTexture] ?: 0, v[at], v[at + 1], v[at + 10] - v[at], v[at + 11] - v[at + 1])
		}
	}
}
