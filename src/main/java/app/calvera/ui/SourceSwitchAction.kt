/*
 * Click handler that clears the loading flag, opens an app through the app manager by id and
 * channel, then clears the error state.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.channel.ChannelResolver

/* Opens the selected app by id; outside the google channel the Zht editions open a web page instead */
class SourceSwitchAction(
    private val variant: Int,
    private val context: Context,
    private val item: AppInfo,
    private val isLoading: MutableState<Boolean>,
    private val errorState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        val packageName = item.id
        // Cleared before any open call, so the loading flag drops even if opening throws.
        isLoading.value = false
        val manager = AppContainer.requireAppManager()
        if (ChannelResolver.getChannel(context) != "google") {
            if (packageName != "LansanoZhtStandard" && packageName != "CalveraZhtStandard") {
                manager.openStoreById(packageName)
            } else if (packageName == "LansanoZhtStandard") {
                manager.openUrl("https://www.apps.example/lansano-zht")
            } else {
                manager.openUrl("https://www.apps.example/calvera-zht")
            }
        } else {
            manager.openStoreById(packageName)
        }
        // Reached only after an open call returns; a throwing call leaves the error state as it
        // was.
        errorState.value = null
    }
}
