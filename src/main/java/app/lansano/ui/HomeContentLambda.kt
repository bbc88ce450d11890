/*
 * Draws the top block of the home list: a header box whose height is a share of the screen height.
 * The box holds a column with an optional back button, the title row, an upgrade hint and the
 * search box. The back row appears only when the hosting LansanoMainActivity was started by a view
 * intent carrying data. The hint depends on the app level from AppContainer and on drawerIsOpen,
 * and currentTab decides whether the search box is enabled. The voice controller is created lazily
 * and cached on homeFragment, so it outlives this lambda.
 */
package app.lansano.ui

import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider
import app.calvera.ui.createController
import app.iap.PurchaseFragment
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Content of the first item of the home list. On wide screens the header is lower
 * and the content width is limited.
 */
class HomeContentLambda(
    val isWideScreen: Boolean,
    val configuration: Configuration,
    val homeFragment: HomeFragment,
    val currentTab: LoadState,
    val drawerIsOpen: MutableState<Boolean>,
) {

    /**
     * Builds the header box and a column that holds the optional back row, the title row with the
     * menu, the hint and the search box. The header height depends on screen height.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val modifier = Modifier
        // Height is screenHeightDp times 0.5 on wide screens and 0.6 otherwise; with
        // screenHeightDp 800 that gives 400dp or 480dp.
        val headerModifier = modifier.fillMaxWidth().height(
            (configuration.screenHeightDp * (if (isWideScreen) 0.5f else 0.6f)).dp,
        )
        // The header box gets the computed height and its inner column fills it, so the column's
        // children are laid out within that fixed height.
        Box(modifier = headerModifier, contentAlignment = Alignment.TopStart) {
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // An empty full-width spacer with status-bar padding keeps the content below the
                // status bar.
                Spacer(modifier = modifier.fillMaxWidth().statusBarsPadding())
                val horizontalPadding = 15f
                // After 15dp of side padding, wide screens cap the content at 700dp, centered by
                // wrapContentWidth. On a 1000dp-wide screen, the 970dp left over holds at most
                // 700dp of content, while narrow screens use the full padded width.
                val contentModifier = modifier.fillMaxWidth().padding(horizontal = horizontalPadding.dp)
                    .then(
                        if (isWideScreen) {
                            modifier.fillMaxWidth().wrapContentWidth().widthIn(max = 700.dp)
                        } else {
                            modifier.fillMaxWidth()
                        },
                    )
                Column(modifier = contentModifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    val activity = homeFragment.requireActivity() as? LansanoMainActivity
                    // Computed once and then stored, so a later change of the activity intent does
                    // not change it. It is true only for ACTION_VIEW with non-null data. A host that
                    // is not a LansanoMainActivity gives false.
                    val isDeepLinkLaunch = remember {
                        activity?.intent?.run {
                            action == Intent.ACTION_VIEW && data != null
                        } ?: false
                    }
                    if (isDeepLinkLaunch) {
                        Row(
                            modifier = modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Remembered per activity, so the click lambda is rebuilt only when
                            // the activity changes; it finishes that activity and does nothing if
                            // the cast gave null.
                            val onBackAction = remember(activity) { { activity?.finish(); Unit } }
                            IconButton(onClick = onBackAction) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.home_back))
                            }
                        }
                    }
                    HomeTitleRow()
                    Spacer(modifier = modifier.weight(1f))

                    // Spacing between the hint group and the search box reuses the 15dp side
                    // padding value.
                    Column(
                        modifier = modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(horizontalPadding.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // This inner column holds only the hint, with 4dp spacing, and stays empty
                        // when the hint is hidden.
                        Column(
                            modifier = modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The hint is hidden for premium users and while the ciyu purchase is
                            // known. Both are checked on every pass.
                            if (AppContainer.requireAppInfoProvider().getAppInfo().appLevel != 9 && !drawerIsOpen.value) {
                                val colors = ThemeProvider.LocalThemeColors.current
                                val navigator = CompositionLocals.defaultProvider.current
                                // Clicking opens a new PurchaseFragment through the navigator from
                                // the composition local; with no navigator provided, the click
                                // does nothing.
                                Text(
                                    text = stringResource(R.string.home_upgrade_hint),
                                    modifier = modifier.fillMaxWidth().clickable { navigator?.openPage(PurchaseFragment()) },
                                    color = colors.textSecondary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                        // The controller is read from homeFragment and created only when it is
                        // null, then stored back, so later passes reuse the same instance. It is
                        // tied to the fragment's lifecycleScope, and requireContext throws if the
                        // fragment is not attached.
                        val searchViewModel = homeFragment.voiceController
                            ?: createController(homeFragment.requireContext(), homeFragment.lifecycleScope)
                                .also { homeFragment.voiceController = it }
                        // The search box is enabled only when the container is READY.
                        HomeSearchBox(searchViewModel, currentTab == LoadState.READY)
                    }
                    // Leaves a fixed 20dp gap below the search box at the bottom of the content
                    // column.
                    Spacer(modifier = modifier.height(20.dp))
                }
            }
        }
    }
}
