/*
 * Turns voice actions from a flow into Android side effects: requesting the microphone permission,
 * opening this app's settings page, navigating to search, or closing the dialog. The caller
 * supplies both launchers, the shared request-id and dialog-visibility states, and an untyped
 * listener. The argument type decides which concrete listener type is expected.
 */
package app.calvera.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.calvera.ui.NavigationListener
import app.voice.DismissRequest
import app.voice.NavigateToSearch
import app.voice.OpenAppSettings
import app.voice.RequestMicrophonePermission
import app.voice.VoiceAction
import app.lansano.ui.SearchFragment
import app.lansano.ui.HomeNavigator2
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.flow.Flow

// type 为 0 时 listener 是 NavigationListener，否则是 HomeNavigator2
@Composable
fun PermissionEventCollector(
    actions: Flow<VoiceAction>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    settingsLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    context: Context,
    listener: Any?,
    requestIdState: MutableLongState,
    dialogVisible: MutableState<Boolean>,
    type: Int
) {
    // Collection runs as long as this composable stays composed. It restarts if a different
    // actions flow is passed.
    LaunchedEffect(actions) {
        actions.collect { action ->
            when (action) {
                is RequestMicrophonePermission -> {
                    // The request id is written into the shared state before the launch, so it is
                    // already in place when the permission result comes back.
                    requestIdState.longValue = action.requestId
                    permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
                is OpenAppSettings -> {
                    // Builds a package: URI from this app's package name, so the settings screen
                    // opens on this app's details page.
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                    settingsLauncher.launch(intent)
                }
                is NavigateToSearch -> {
                    // The dialog is hidden before navigating, in both branches, even when no
                    // listener or host is available.
                    dialogVisible.value = false
                    if (type == 0) {
                        // The nullable cast succeeds only for a NavigationListener or null, so
                        // type must match the listener the caller passes.
                        val calveraListener = listener as NavigationListener?
                        if (calveraListener != null) {
                            val resolution = action.resolution
                            calveraListener.onItemSelected(resolution)
                        }
                    } else {
                        val navigator = listener as HomeNavigator2?
                        if (navigator != null) {
                            val resolution = action.resolution
                            // Only a LansanoMainActivity host can show the search fragment. Any
                            // other host drops the navigation silently.
                            val activity = navigator.fragment.activity as? LansanoMainActivity
                            if (activity != null) {
                                // The resolution and a VOICE source tag reach SearchFragment
                                // through its arguments bundle under these keys.
                                val searchFragment = SearchFragment()
                                val bundle = Bundle()
                                bundle.putParcelable("voice_search_resolution", resolution)
                                bundle.putString("search_source", "VOICE")
                                searchFragment.arguments = bundle
                                activity.showFragment(searchFragment, true, false)
                            }
                        }
                    }
                }
                is DismissRequest -> {
                    // onRefresh is called when type is 0, openNewPage otherwise. A null listener only
                    // closes the dialog.
                    dialogVisible.value = false
                    if (type == 0) {
                        (listener as NavigationListener?)?.onRefresh()
                    } else {
                        (listener as HomeNavigator2?)?.openNewPage()
                    }
                }
            }
        }
    }
}
