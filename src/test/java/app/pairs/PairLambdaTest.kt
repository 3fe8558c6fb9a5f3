/*
 * Checks that zipping with PairLambda pairs up elements, keeping null ones.
 */
package app.pairs

import org.junit.Assert.assertEquals
import org.junit.Test

class PairLambdaTest {
	@Test
	fun zipsIntoPairsKeepingNulls() {
		assertEquals(listOf(Pair(1, "a"), Pair(null, "b")), listOf(1, null).zip(listOf("a", "b"), PairLambda))
	}
}
