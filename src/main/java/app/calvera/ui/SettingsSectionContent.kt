package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.theme.ScriptType
import app.speech.ui.SpeechScreens
import app.ui.text.ComposeUtils
import app.lansano.ui.DictionaryStoreFragment

/**
 * The variant comes first here. The public constructors take their arguments in other orders.
 */
class SettingsSectionContent private constructor(
    private val variant: Int,
    private val context: Context,
    private val iconTint: Long,
    private val accent: Long,
    private val titleColor: Long,
    private val subtitleColor: Long,
    private val selectedState: State<ScriptType>,
    private val iconSizeState: State<Float>
) : (Any, Composer, Int) -> Unit {

    /**
     * This constructor passes the variant through unchanged. It is used for the option-row
     * variants 0 and 1.
     */
    constructor(
        context: Context,
        iconTint: Long,
        accent: Long,
        titleColor: Long,
        subtitleColor: Long,
        selectedState: MutableState<ScriptType>,
        iconSizeState: State<Float>,
        variant: Int
    ) : this(variant, context, iconTint, accent, titleColor, subtitleColor, selectedState, iconSizeState)

    /**
     * This constructor always builds variant 2, the whole settings card.
     */
    constructor(
        iconTint: Long,
        accent: Long,
        iconSizeState: State<Float>,
        context: Context,
        titleColor: Long,
        subtitleColor: Long,
        selectedState: State<ScriptType>
    ) : this(2, context, iconTint, accent, titleColor, subtitleColor, selectedState, iconSizeState)

    /**
     * 变体 0、1：每个 [ScriptType] 一行选项，除末行外其后加分隔线；变体 2：整个设置卡片。
     */
    override fun invoke(p1: Any, p2: Composer, p3: Int) {
        // Any variant other than 0 or 1 renders the card.
        when (variant) {
            0 -> {
                p1.run {
                    // When the masked flags equal 0x10 and the composer may skip, the whole group
                    // is skipped. The content composed before is kept.
                    if ((p3 and 0x11) == 0x10) {
                        if (p2.skipping) {
                            p2.skipToGroupEnd()
                            return@invoke
                        }
                    }
                    ScriptType.entries.forEach {
                        // A row is selected when its type equals the current state value.
                        SpeechScreens.OptionRow(
                            icon = it.ordinal.run {
                                when (this) {
                                    0 -> toolIcon()
                                    1 -> textFieldsIcon()
                                    2 -> ComposeUtils.zoomOutMapIcon()
                                    3 -> scriptOptionIcon()
                                    else -> throw UnknownItemException()
                                }
                            },
                            text = SpeechScreens.stringResource(it.label, p2),
                            selected = it == selectedState.value,
                            onClick = ScriptTypeSelectAction(context, it, 0),
                            iconBg = CalveraSettingsScreen.toFloatValue(iconSizeState),
                            largeIcon = false,
                            tint = iconTint,
                            bg = accent,
                            textPrimary = titleColor,
                            p2 = p2,
                            p3 = 0,
                            p4 = 32
                        )
                        // A divider follows every entry except the last, so four entries get three
                        // dividers.
                        if (it != ScriptType.entries.last()) {
                            O.y0_2.e(null, 0.5f, subtitleColor, p2, 48, 1)
                        }
                    }
                }
            }
            1 -> {
                p1.run {
                    if ((p3 and 0x11) == 0x10) {
                        if (p2.skipping) {
                            p2.skipToGroupEnd()
                            return@invoke
                        }
                    }
                    ScriptType.entries.forEach {
                        // These are the same rows as variant 0, built with SettingsRow, a null
                        // subtitle and the click action variant 1.
                        SettingsRow(
                            icon = it.ordinal.run {
                                when (this) {
                                    0 -> toolIcon()
                                    1 -> textFieldsIcon()
                                    2 -> ComposeUtils.zoomOutMapIcon()
                                    3 -> scriptOptionIcon()
                                    else -> throw UnknownItemException()
                                }
                            },
                            text = SpeechScreens.stringResource(it.label, p2),
                            subtitle = null,
                            selected = it == selectedState.value,
                            onClick = ScriptTypeSelectAction(context, it, 1),
                            iconBg = DictionaryStoreFragment.toFloatValue(iconSizeState),
                            largeIcon = false,
                            tint = iconTint,
                            bg = accent,
                            textPrimary = titleColor,
                            p2 = p2,
                            p3 = 0,
                            p4 = 68
                        )
                        if (it != ScriptType.entries.last()) {
                            O.y0_2.e(null, 0.5f, subtitleColor, p2, 48, 1)
                        }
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
                    // The card shows the icon size state as its value. The card's rows come from
                    // SettingsItemsContent, which gets the same selected and size states.
                    SpeechScreens.stringResource(2131689816, p2).also {
                        SettingsSectionCard(
                            title = it,
                            value = DictionaryStoreFragment.toFloatValue(iconSizeState),
                            tint = iconTint,
                            accent = accent,
                            content = Z.j.e(
                                1189335322,
                                SettingsItemsContent(context, titleColor, subtitleColor, accent, selectedState, iconSizeState),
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
