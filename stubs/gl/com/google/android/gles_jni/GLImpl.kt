// Stand-in (tests only) for android-all's GLImpl, whose native class init fails off a device; it
// comes first on the test class path and does nothing.
package com.google.android.gles_jni

/**
 * Empty, unlike Android's GLImpl, which implements GL10.
 */
class GLImpl
