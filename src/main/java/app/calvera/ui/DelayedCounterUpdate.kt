/*
 * Runs as a coroutine body: after an optional pause it increments integer counters held in the
 * fragment's states, so anything reading them recomposes. bumpFirst raises only favoriteVersion,
 * while bumpSecond raises historyVersion and listVersion together.
 */
package app.calvera.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits [delayMillis] (if positive), then bumps the selected version counters of [fragment]. */
class DelayedCounterUpdate(
    private val delayMillis: Long,
    private val bumpFirst: Boolean,
    private val fragment: CalveraHomeFragment2,
    private val bumpSecond: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The state holders are taken before the delay, but their values are read after it, so
        // each increment adds one to the latest value. For example, favoriteVersion at 3 becomes
        // 4.
        val listVersion = fragment.listVersion
        val favoriteVersion = fragment.favoriteVersion
        val historyVersion = fragment.historyVersion
        if (delayMillis > 0L) {
            delay(delayMillis)
        }
        if (bumpFirst) {
            favoriteVersion.value = (favoriteVersion.value as Number).toInt() + 1
        }
        if (bumpSecond) {
            historyVersion.value = (historyVersion.value as Number).toInt() + 1
            listVersion.value = (listVersion.value as Number).toInt() + 1
        }
    }
}
