package app.calvera.ui

import androidx.compose.foundation.lazy.LazyItemScope
import android.content.Context
import androidx.compose.runtime.Composable
import app.calvera.theme.ThemeColors
import app.speech.ui.SpeechScreens
import app.lansano.ui.DictionaryStoreFragment
import settings.SettingsRowKt
import androidx.compose.runtime.State

/**
 * 列表项内容
 */
class ItemContentLambda(private val paddingStart: Long, private val paddingEnd: Long, private val textStyle: State<Float>, private val items: List<Any?>, private val context: Context, private val spacing: Long, private val lineSpacing: Long, private val shape: ThemeColors, private val elevation: Long, val kind: Int) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Kind 0 uses the SpeechScreens subtitle. Every other kind takes the SettingsRowKt branch
        // and passes 1 down to the list content.
        when (kind) {
            0 -> {
                val s = SpeechScreens.getStringResource(R.string.section_dictionary)
                val f1 = FontSizeUtils.readFloat(textStyle)
                // paddingEnd serves both as the subtitle's end padding and as a value for the list
                // content.
                SpeechScreens.Subtitle(s, f1, paddingStart, paddingEnd, SettingsListContent(items, context, spacing, lineSpacing, paddingEnd, shape, elevation, textStyle, 0))
            }
            else -> {
                // Both branches show the same section title; only the float reader and the
                // subtitle composable differ.
                val s = SpeechScreens.getStringResource(R.string.section_dictionary)
                val f1 = DictionaryStoreFragment.toFloatValue(textStyle)
                SettingsRowKt.Subtitle(s, f1, paddingStart, paddingEnd, SettingsListContent(items, context, spacing, lineSpacing, paddingEnd, shape, elevation, textStyle, 1))
            }
        }
    }
}
