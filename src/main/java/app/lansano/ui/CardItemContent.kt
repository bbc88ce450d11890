/*
 * Builds two Compose footer blocks that sit at the end of lazy lists, plus two helpers that send
 * link taps to the app manager. CardItemContent draws a centred column of up to two small
 * clickable links, with font size scaled by the density state. HomeFooterContent stacks the home
 * sections, an optional extra section and a site link over the theme background. Both are plain
 * classes built with their inputs and then called as composables inside a LazyItemScope item;
 * neither reads the scope argument. Taps go to openLink or openAppMarket, which fetch the app
 * manager from AppContainer when the tap happens.
 */
package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeProvider.LocalThemeColors
import com.zalleren.android.R

/**
 * All inputs are fixed at construction, so new values need a new instance. Only density is read as
 * state, so the link font size follows its changes on recomposition.
 */
class CardItemContent(
    private val compact: Boolean,
    private val theme: ThemeColors,
    private val url: String,
    private val source: String,
    private val context: Context,
    private val density: State<Float>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The feedback link is dropped when compact is true; MainScreenContent passes its
            // channel period flag in here.
            if (!compact) {
                Text(
                    text = stringResource(R.string.footer_feedback_link),
                    modifier = Modifier.clickable { openLink(url) },
                    color = theme.primary.copy(alpha = 0.9f),
                    fontSize = 12.sp * density.value
                )
            }
            // The market link shows for every source except the one string compared here. Its
            // spacer is emitted with it, so the gap appears only when there is a second link. Font
            // size is 12sp times density, so a density of 1.5 gives 18sp.
            if (source != "google") {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.footer_market_link),
                    modifier = Modifier.clickable { openAppMarket(context) },
                    color = theme.textPrimary.copy(alpha = 0.7f),
                    fontSize = 12.sp * density.value
                )
            }
        }
    }
}

class HomeFooterContent(
    private val wideLayout: Boolean,
    private val homeData: HomeData,
    private val appInfo: AppInfo,
    private val url: String,
    private val extraSectionState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val theme = LocalThemeColors.current
        // In wide layouts the column fills the width, then wrapContentWidth centres content that
        // is 700dp wide. Otherwise the content spans the full width.
        val widthModifier = if (wideLayout) {
            Modifier.fillMaxWidth().wrapContentWidth().width(700.dp)
        } else {
            Modifier.fillMaxWidth()
        }
        // Padding and background come before then(widthModifier). This lets the background cover
        // the whole row while only the content is narrowed.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.background, RectangleShape)
                .padding(15.dp, 30.dp, 15.dp, 20.dp)
                .then(widthModifier),
            verticalArrangement = Arrangement.spacedBy(15.dp)
        ) {
            HomeTopSection(homeData)
            // The extra section shows when the state flag is set or appLevel is 9. It never shows
            // for the one scheme compared here, whatever those two values are.
            if ((extraSectionState.value || appInfo.appLevel == 9) && appInfo.scheme != "MoeMiniLansano") {
                HomeExtraSection(homeData)
            }
            HomeMiddleSection(homeData)
            HomeBottomSection(homeData)
            Text(
                text = stringResource(R.string.footer_site_link),
                modifier = Modifier.fillMaxWidth().clickable { openLink(url) },
                color = theme.textPrimary.copy(alpha = 0.7f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // navigationBarsPadding adds the system navigation bar inset to the 50dp, so the site
            // link is not hidden under the bar.
            Spacer(modifier = Modifier.height(50.dp).navigationBarsPadding())
        }
    }
}

/** Opens a web page in the browser. */
fun openLink(url: String) {
    // Looks the manager up on each call rather than keeping a reference to it.
    AppContainer.requireAppManager().openUrl(url)
}

/** Opens this app's page in the installed app market. */
fun openAppMarket(context: Context) {
    // Uses the package name of the given context, so the store page matches whichever package that
    // context belongs to.
    AppContainer.requireAppManager().openInStore(context.packageName)
}
