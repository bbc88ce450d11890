/*
 * Hands out the calling thread's own ThreadLocalRandom, so threads do not share one generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun random(): Random = ThreadLocalRandom.current()
}
