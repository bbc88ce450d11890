package app.calvera.ui

import A.d_2
import R.j1_2
import R.n_2
import R.s_2
import Z.j
import android.content.Context
import app.speech.ui.SpeechScreens
import scaling.ScaleStates
import settings.SettingsRowKt

/**
 * Lazy list item that renders a titled section; [mode] selects which section
 * composable and which scale reader are used.
 */
class SearchResultItemContent(
    private val horizontalPadding: Long,
    private val verticalPadding: Long,
    private val fontScale: j1_2<Float>,
    private val context: Context,
    private val innerHorizontalPadding: Long,
    private val innerVerticalPadding: Long,
    private val mode: Int,
) : Function3<d_2, n_2?, Int, Unit> {
    override fun invoke(scope: d_2, composer: n_2?, changed: Int) {
        // Skip recomposition when nothing changed and the composer allows skipping.
        if ((changed and 0x11) == 16 && (composer as s_2).C()) {
            composer.T()
            return
        }
        // Both modes use the same title resource. They differ only in the scale reader, the
        // section composable and the group key.
        when (mode) {
            0 -> {
                val title = SpeechScreens.getStringResource(2131689503, composer)
                val scale = WakeWordStore.toFloatValue(fontScale)
                // Each mode passes its own key to j.e, so the two section bodies stay separate
                // composition groups.
                val content = j.e(
                    -312401165,
                    SectionContent(context, innerHorizontalPadding, innerVerticalPadding, verticalPadding, fontScale, 0),
                    composer,
                )
                // Paddings and the scale come from constructor values, so the section is rebuilt
                // only when this item recomposes.
                SpeechScreens.sectionItem(title, scale, horizontalPadding, verticalPadding, content, composer, 24576)
            }
            else -> {
                val title = SpeechScreens.getStringResource(2131689503, composer)
                val scale = ScaleStates.toFloatValue(fontScale)
                val content = j.e(
                    -1034107912,
                    SectionContent(context, innerHorizontalPadding, innerVerticalPadding, verticalPadding, fontScale, 1),
                    composer,
                )
                SettingsRowKt.settingsSection(title, scale, horizontalPadding, verticalPadding, content, composer, 24576)
            }
        }
    }
}
