// Stand-in (tests only) for android-all's EGLContext, whose native init fails off a device. Its EGL
// finds one config, so that libGDX sees OpenGL ES 2.0, and does nothing else.
package javax.microedition.khronos.egl

import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL

abstract class EGLContext {
	abstract fun getGL(): GL

	companion object {
		/**
		 * Every boolean call answers true and every other null, unlike Android's EGL10.
		 */
		private val egl = Proxy.newProxyInstance(EGL10::class.java.classLoader, arrayOf(EGL10::class.java)) { _, method, args ->
			if (method.name == "eglChooseConfig") (args.last() as IntArray)[0] = 1
			if (method.returnType == Boolean::class.javaPrimitiveType) true else null
		} as EGL10

		@JvmStatic
		fun getEGL(): EGL = egl
	}
}
