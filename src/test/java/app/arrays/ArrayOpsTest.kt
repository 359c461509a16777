/*
 * Checks two standard-library operations. copyInto copies source indices 1 and 2 to destination
 * offset 1 and returns the destination. plus concatenates byte arrays.
 */
package app.arrays

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ArrayOpsTest {

	@Test
	fun copyIntoCopiesTheRangeAndPlusConcatenates() {
		val destination = intArrayOf(9, 9, 9, 9)
		val result = intArrayOf(1, 2, 3, 4).copyInto(destination, destinationOffset = 1, startIndex = 1, endIndex = 3)
		assertArrayEquals(intArrayOf(9, 2, 3, 9), result)
		assertArrayEquals(byteArrayOf(1, 2, 3), byteArrayOf(1, 2) + byteArrayOf(3))
	}
}
