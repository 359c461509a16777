/*
 * Array helpers: a ranged IntArray copy that returns its destination, and ByteArray concatenation
 * with +.
 */
package app.arrays

import java.util.Arrays

fun IntArray.copyInto(destination:IntArray, destinationOffset:Int = 0, startIndex:Int = 0, endIndex:Int = this.size):IntArray {
	System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
	return destination
}

operator fun ByteArray.plus(elements:ByteArray):ByteArray {
	val newSize = this.size + elements.size
	// Zero-padded copy of this array, whose tail is then overwritten by elements.
	val result:ByteArray = Arrays.copyOf(this, newSize)
	System.arraycopy(elements, 0, result, this.size, elements.size)
	return result
}
