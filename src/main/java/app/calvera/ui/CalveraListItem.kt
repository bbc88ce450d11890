/*
 * Renders one of two list entries, chosen by the public constructor that built the object. Each
 * constructor stores a mode tag and puts its Configuration or String in the shared keyboardVisible
 * field, and invoke casts that field back by mode. Mode 0 is a block sized from the screen height:
 * it may offer a re-enter button, shows the speech screen and puts a control column at its foot,
 * and it creates the fragment's voice controller on first use. The other mode is a footer of
 * filter sections with a clickable link line. Both modes take the LoadState and read version
 * values from the passed CalveraHomeFragment2.
 */
package app.calvera.ui

import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.R

/**
 * Private, so that mode and the runtime type of keyboardVisible always match. Only the two
 * constructors below call it: the Configuration one sets mode 0 and the String one sets mode 1.
 */
class CalveraListItem private constructor(
    val mode: Int,
    val isLoading: Boolean,
    val keyboardVisible: Comparable<*>,
    val bottomSheetState: CalveraHomeFragment2,
    val anotherIsLoading: LoadState
) {

    constructor(
        isLoading: Boolean,
        keyboardVisible: Configuration,
        bottomSheetState: CalveraHomeFragment2,
        anotherIsLoading: LoadState
    ) : this(0, isLoading, keyboardVisible, bottomSheetState, anotherIsLoading)

    constructor(
        isLoading: Boolean,
        anotherIsLoading: LoadState,
        bottomSheetState: CalveraHomeFragment2,
        text: String
    ) : this(1, isLoading, text, bottomSheetState, anotherIsLoading)

    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (mode) {
            0 -> {
                val configuration = keyboardVisible as Configuration
                // Height scales with the screen: with screenHeightDp 800, it is 400 dp when
                // isLoading is true and 480 dp otherwise.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height((configuration.screenHeightDp * if (isLoading) 0.5f else 0.6f).dp)
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        Spacer(modifier = Modifier.fillMaxWidth().height(0.dp))
                        // When isLoading is true, wrapContentWidth followed by width(700.dp) makes
                        // the column 700 dp wide and centres it in the full width; screens
                        // narrower than that still give it their full width. Otherwise it spans
                        // the width.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 15.dp)
                                .then(
                                    if (isLoading) Modifier.fillMaxWidth().wrapContentWidth().width(700.dp)
                                    else Modifier.fillMaxWidth()
                                )
                        ) {
                            // The safe cast gives null for any other host activity, which leaves
                            // shouldReenterApp false.
                            val mainActivity = bottomSheetState.requireActivity() as? CalveraMainActivity

                            // 检查是否需要显示回到APP按钮
                            val shouldReenterApp = remember {
                                // Remembered without keys, so the intent is checked once while
                                // this item stays in composition. The button appears only for an
                                // ACTION_VIEW intent that carries data.
                                val intent = mainActivity?.intent
                                intent?.action == Intent.ACTION_VIEW && intent?.data != null
                            }

                            if (shouldReenterApp) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 12.dp, bottom = 8.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The action is rebuilt only when the activity instance
                                    // changes.
                                    val onReenter = remember(mainActivity) { ReenterAppAction(mainActivity, 0) }
                                    TextButton(onClick = onReenter) {
                                        Text("")
                                    }
                                }
                            }

                            SpeechRecognitionScreen()
                            // The weighted spacer takes the column's leftover height, which pushes
                            // the control column below it toward the bottom of the box.
                            Spacer(modifier = Modifier.weight(1f))

                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.spacedBy(15.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The controller is created once and cached on the fragment, so
                                // recompositions and later items reuse it. Its coroutines run in
                                // the fragment's lifecycleScope.
                                var controller = bottomSheetState.voiceController
                                if (controller == null) {
                                    controller = createController(
                                        bottomSheetState.requireContext(),
                                        bottomSheetState.lifecycleScope
                                    )
                                    bottomSheetState.voiceController = controller
                                }
                                // The flag is true only when the container state is READY.
                                ControllerSection(controller, anotherIsLoading == LoadState.READY)
                                // The version values are read at this composition and passed as
                                // plain values, so each section gets the value current at that
                                // moment.
                                FilterSummary(anotherIsLoading, bottomSheetState.contentVersion.value)
                                BottomSection()
                            }

                            Spacer(modifier = Modifier.height(20.dp))
                        }
                    }
                }
            }
            else -> {
                // Every mode other than 0 lands here, but the constructors only ever produce 1.
                val themeColors = ThemeProvider.LocalThemeColors.current
                // This cast holds because mode 1 comes only from the String constructor.
                val text = keyboardVisible as String
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(themeColors.background)
                        .padding(start = 15.dp, top = 30.dp, end = 15.dp, bottom = 20.dp)
                        .then(
                            if (isLoading) Modifier.fillMaxWidth().wrapContentWidth().width(700.dp)
                            else Modifier.fillMaxWidth()
                        ),
                    verticalArrangement = Arrangement.spacedBy(15.dp)
                ) {
                    FilterHeader(anotherIsLoading)
                    FilterStats(anotherIsLoading, bottomSheetState.favoriteVersion.value)
                    FilterDetails(anotherIsLoading, bottomSheetState.historyVersion.value)
                    val uriHandler = LocalUriHandler.current
                    // Rebuilt only when text changes. The visible label comes from a string
                    // resource, while the click action is built from the stored text.
                    val onTextClick = remember(text) { TextClickAction(text, uriHandler) }
                    Text(
                        text = stringResource(R.string.footer_site_link),
                        modifier = Modifier.fillMaxWidth().clickable(onClick = onTextClick),
                        color = themeColors.secondary.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(50.dp).navigationBarsPadding())
                }
            }
        }
    }
}
