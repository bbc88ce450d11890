package app.calvera.theme

import com.zalleren.android.R

/** Font size setting (app_settings font_size): the scale applied to text and its label. */
enum class ScriptType(val scale: Float, val label: Int) {
    SMALL(0.875f, R.string.font_size_small),
    MEDIUM(1.0f, R.string.font_size_medium),
    LARGE(1.125f, R.string.font_size_large),
    EXTRA_LARGE(1.25f, R.string.font_size_extra_large),
}
