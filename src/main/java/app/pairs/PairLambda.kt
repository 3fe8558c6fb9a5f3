/*
 * Provides one shared two-argument function object that wraps any two values, nulls included, into
 * a Pair.
 */
package app.pairs

object PairLambda : (Any?, Any?) -> Pair<Any?, Any?> {
    override fun invoke(first: Any?, second: Any?) = Pair(first, second)
}
