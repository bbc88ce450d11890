/*
 * Invoked as a plain function, this opens an app listing through the app manager from
 * AppContainer. It chooses between the package's store page and a web address based on the
 * reported channel and the configured language edition.
 */
package app.calvera.ui

import android.content.Context
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.channel.ChannelResolver

class ChannelTracker(val kind: Int, val context: Context, val config: AppInfo) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            // A "google" channel gets the store page first. Otherwise, edition "zht" opens
            // zallerenUrl and anything else opens the store page. Both kind branches make these
            // checks in the same order.
            if (ChannelResolver.getChannel(context) == "google") AppContainer.requireAppManager()
                .openInStore(config.packageName)
            else if (config.languageEdition == "zht") AppContainer.requireAppManager()
                .openUrl(config.zallerenUrl)
            else AppContainer.requireAppManager()
                .openInStore(config.packageName)
        } else {
            if (ChannelResolver.getChannel(context) == "google") AppContainer.requireAppManager()
                .openInStore(config.packageName)
            else if (config.languageEdition == "zht") AppContainer.requireAppManager()
                .openUrl(config.zallerenUrl)
            else AppContainer.requireAppManager()
                .openInStore(config.packageName)
        }
    }
}
