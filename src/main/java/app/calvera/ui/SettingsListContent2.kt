package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.theme.ScriptType
import app.speech.ui.SpeechScreens
import app.lansano.ui.DictionaryStoreFragment

class SettingsListContent2(
    private val tint: Long,
    private val accent: Long,
    private val selectedState: State<Float>,
    private val context: Context,
    private val titleColor: Long,
    private val subtitleColor: Long,
    private val iconColor: Long,
    private val selected: MutableState<ScriptType>,
    private val variant: Int
) : (LazyItemScope, Composer, Int) -> Unit {
    /**
     * Variant 0 builds the font-size card with SectionCard and option rows of variant 0. Any other
     * variant uses SettingsSectionCard and rows of variant 1.
     */
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        when (variant) {
            0 -> {
                p1.run {
                    // If the masked flags equal 0x10 and the composer may skip, nothing is
                    // emitted. The previous card stays in place.
                    if ((p3 and 0x11) == 0x10) {
                        if (p2.skipping) {
                            p2.skipToGroupEnd()
                            return@invoke
                        }
                    }
                    // The card title is the font-size string. Its value is derived from the same
                    // float state that the option rows receive as their icon size.
                    SpeechScreens.stringResource(R.string.calvera_settings_font_size, p2).also {
                        SpeechScreens.SectionCard(
                            title = it,
                            value = CalveraSettingsScreen.toFloatValue(selectedState),
                            tint = tint,
                            accent = accent,
                            content = Z.j.e(
                                1022972564,
                                SettingsSectionContent(context, titleColor, subtitleColor, accent, iconColor, selected, selectedState, 0),
                                p2
                            ),
                            p2 = p2,
                            p3 = 24576
                        )
                    }
                }
            }
            else -> {
                p1.run {
                    if ((p3 and 0x11) == 0x10) {
                        if (p2.skipping) {
                            p2.skipToGroupEnd()
                            return@invoke
                        }
                    }
                    // This branch mirrors variant 0. Only the card composable and the row variant
                    // differ.
                    SpeechScreens.stringResource(R.string.calvera_settings_font_size, p2).also {
                        SettingsSectionCard(
                            title = it,
                            value = DictionaryStoreFragment.toFloatValue(selectedState),
                            tint = tint,
                            accent = accent,
                            content = Z.j.e(
                                -1203359497,
                                SettingsSectionContent(context, titleColor, subtitleColor, accent, iconColor, selected, selectedState, 1),
                                p2
                            ),
                            p2 = p2,
                            p3 = 24576
                        )
                    }
                }
            }
        }
    }
}
