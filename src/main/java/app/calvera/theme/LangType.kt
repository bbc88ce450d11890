/*
 * Defines two skins, each with a page background, text and accent colour and the string resource
 * naming it; allTypes lists them for the skin cards.
 */
package app.calvera.theme

import androidx.compose.ui.graphics.Color
import com.zalleren.android.R

/** Skin setting (app_settings skin_theme): page background, text and accent colours. */
enum class LangType(val backgroundColor: Color, val textColor: Color, val accentColor: Color, val label: Int) {
    CLASSIC(Color(0xFFFFFCF5), Color(0xFF8B4513), Color(0xFFC0392B), R.string.skin_classic),
    SUMMER(Color(0xFFF0F7F4), Color(0xFF1E6B52), Color(0xFF2E86AB), R.string.skin_summer);

    companion object {
        /**
         * entries keeps declaration order, so CLASSIC always comes first.
         */
        val allTypes: List<LangType> get() = entries
    }
}
