/*
 * Draws script-type settings either as a list of option rows, one per ScriptType, or as a whole
 * section card that wraps that list. Variant 2 builds the card and nests a variant-0 instance with
 * the same context, colors and states, so the card and its rows share one selected-type state and
 * one float state. Variants 0 and 1 draw identical rows and differ only in the variant handed to
 * ContextActionLambda for clicks. Rows read both states during composition, so a change to either
 * recomposes them.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.theme.ScriptType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The primary constructor is private, so callers go through the two public constructors below,
 * which differ in parameter order and in whether the variant is supplied.
 */
class SettingsSectionContent private constructor(
    private val variant: Int,
    private val context: Context,
    private val iconTint: Color,
    private val accent: Color,
    private val titleColor: Color,
    private val subtitleColor: Color,
    private val selectedState: State<ScriptType>,
    private val iconSizeState: State<Float>
) {

    /**
     * Lets the caller pick the variant: 0 or 1 give the rows, and 2 or any larger value falls to
     * the card branch.
     */
    constructor(
        context: Context,
        iconTint: Color,
        accent: Color,
        titleColor: Color,
        subtitleColor: Color,
        selectedState: State<ScriptType>,
        iconSizeState: State<Float>,
        variant: Int
    ) : this(variant, context, iconTint, accent, titleColor, subtitleColor, selectedState, iconSizeState)

    /**
     * Fixes the variant at 2, so every instance built this way renders the full card.
     */
    constructor(
        iconTint: Color,
        accent: Color,
        iconSizeState: State<Float>,
        context: Context,
        titleColor: Color,
        subtitleColor: Color,
        selectedState: State<ScriptType>
    ) : this(2, context, iconTint, accent, titleColor, subtitleColor, selectedState, iconSizeState)

    /**
     * 变体 0、1：每个 [ScriptType] 一行选项，除末行外其后加分隔线；变体 2：整个设置卡片。
     */
    @Composable
    operator fun invoke(p1: Any) {
        when (variant) {
            0 -> {
                p1.run {
                    // Iterates in enum declaration order, so the order of the rows follows
                    // ScriptType.entries.
                    ScriptType.entries.forEach {
                        // selected is true only for the entry equal to selectedState.value, so at
                        // most one row is marked at a time; largeIcon is false for every row.
                        OptionRow(
                            icon = it.ordinal.run {
                                // Chooses the icon by ordinal, so an entry with ordinal 4 or
                                // higher throws UnknownItemException instead of drawing a row; for
                                // example, ordinal 2 gets zoomOutMapIcon.
                                when (this) {
                                    0 -> toolIcon()
                                    1 -> textFieldsIcon()
                                    2 -> zoomOutMapIcon()
                                    3 -> scriptOptionIcon()
                                    else -> throw UnknownItemException()
                                }
                            },
                            text = stringResource(it.label),
                            selected = it == selectedState.value,
                            onClick = ContextActionLambda(context, it, 0),
                            iconBg = iconSizeState.value,
                            largeIcon = false,
                            tint = iconTint,
                            bg = accent,
                            textPrimary = titleColor
                        )
                        // Comparing with the last entry puts dividers between rows but not after
                        // the final one, so N entries produce N - 1 dividers.
                        if (it != ScriptType.entries.last()) {
                            HorizontalDivider(thickness = 0.5.dp, color = subtitleColor)
                        }
                    }
                }
            }
            // Draws the same rows as variant 0; only the variant given to each row's click action
            // differs.
            1 -> {
                p1.run {
                    ScriptType.entries.forEach {
                        OptionRow(
                            icon = it.ordinal.run {
                                when (this) {
                                    0 -> toolIcon()
                                    1 -> textFieldsIcon()
                                    2 -> zoomOutMapIcon()
                                    3 -> scriptOptionIcon()
                                    else -> throw UnknownItemException()
                                }
                            },
                            text = stringResource(it.label),
                            selected = it == selectedState.value,
                            onClick = ContextActionLambda(context, it, 1),
                            iconBg = iconSizeState.value,
                            largeIcon = false,
                            tint = iconTint,
                            bg = accent,
                            textPrimary = titleColor
                        )
                        if (it != ScriptType.entries.last()) {
                            HorizontalDivider(thickness = 0.5.dp, color = subtitleColor)
                        }
                    }
                }
            }
            else -> {
                p1.run {
                    stringResource(2131689816).also {
                        // The card content nests a variant-0 instance with the same arguments, so
                        // rows inside this card always use click-action variant 0.
                        SectionCard(
                            title = it,
                            value = iconSizeState.value,
                            tint = iconTint,
                            accent = accent,
                            content = {
                                SettingsSectionContent(context, iconTint, accent, titleColor, subtitleColor, selectedState, iconSizeState, 0)(this)
                            }
                        )
                    }
                }
            }
        }
    }

}
