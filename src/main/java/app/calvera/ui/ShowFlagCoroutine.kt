/*
 * Sets live to the given app and then sets flag to true; every kind value sets the flag.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.model.AppInfo

suspend fun showFlagCoroutine(
    kind: Int,
    app: AppInfo,
    live: MutableState<AppInfo>,
    flag: MutableState<Boolean>
) {
    live.value = app
    when (kind) { 0 -> flag.value = true; else -> flag.value = true }
}
