/*
 * Supplies many small composable bodies from one class: kind picks one branch in invoke, and each
 * branch draws either one icon or one text colored from the ThemeColors in state. Kind 11 is the
 * only branch that emits its own layout node, which holds two texts. Every branch first checks the
 * changed bits and the composer's skipping state, and when both allow it, skips the group so the
 * earlier output stays. Otherwise the branch draws its piece. Kind and state are fixed at
 * construction, so one instance always draws the same piece.
 */
package app.iap

import app.calvera.theme.ThemeColors
import app.speech.ui.SpeechScreens
import app.ui.ChatMessageViews
import app.ui.text.HistoryFetcher
import app.ui.text.TextUtils2
import core.UnitValue
import font.ContentColor
import font.TextStyles
import functions.CoroutineBlock
import layout.Arrangement
import layout.BoxLayout
import material.Text
import material.TextIconKt
import node.ComposeNodeSetters
import runtime.ComposeHelper
import runtime.Composer
import runtime.ComposerImpl
import settings.SettingsRowKt
import shape.RoundShapes
import ui.AlignmentCompanion
import ui.Modifier
import ui.ModifierMaterializer

/** Small composable pieces (icons and texts) of several screens, chosen by [kind]. */
class ScreenSectionContent(
    val state: ThemeColors,
    val kind: Int
) : CoroutineBlock {
    /**
     * composerArg must be a Composer and changedArg a Number, or the casts throw. The return is
     * UnitValue.INSTANCE whichever branch ran.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                // Nothing changed and the composer may skip: jump over this group
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 0 gives the back icon a null content description and a bodyText tint.
                    // PurchaseSectionContent uses this kind as the content of its icon button, so
                    // the button supplies the click.
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), null, null, state.bodyText, composer, 48, 4)
                }
            }
            1 -> {
                val composer = composerArg as Composer
                // Every branch repeats the skip check of kind 0. A changedArg whose low two bits
                // are not 2, or a composer that is not skipping, makes the branch draw.
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kinds 1 and 2 are a title and a body text written as fixed Chinese literals
                    // rather than string resources, so their wording does not go through resource
                    // lookup. The title is 18 sp bold in titleText; the body is 15 sp in bodyText;
                    // both use the standard style.
                    Text.text("恢复购买记录", null, state.titleText, TextUtils2.sp(18), ContentColor.bold, TextStyles.standard, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 130962)
                }
            }
            2 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    Text.text("您的购买权益与微信账号绑定。请授权登录微信，以便我们查询并恢复您的购买状态。", null, state.bodyText, TextUtils2.sp(15), null, TextStyles.standard, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 130994)
                }
            }
            3 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 3 uses the right-arrow icon with the fixed label "User Management",
                    // tinted bodyText.
                    TextIconKt.icon(ChatMessageViews.getKeyboardArrowRightIcon(), "User Management", null, state.bodyText, composer, 48, 4)
                }
            }
            4 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 4 differs from kind 5 only in tint: headerIcon instead of bodyText.
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.headerIcon, composer, 48, 4)
                }
            }
            5 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            6 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kinds 6 and 15 draw the back icon with a Chinese literal as its description
                    // instead of "Back".
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "返回", null, state.bodyText, composer, 48, 4)
                }
            }
            7 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kinds 7 and 8 repeat the sizes of kinds 1 and 2, 18 sp bold for the title
                    // and 15 sp for the body, but take their text from string resources.
                    Text.text(SpeechScreens.getStringResource(2131689860, composer), null, state.titleText, TextUtils2.sp(18), ContentColor.bold, TextStyles.standard, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 130962)
                }
            }
            8 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 8 passes no font weight, so like kind 2 it is the non-bold partner of
                    // its title.
                    Text.text(SpeechScreens.getStringResource(2131689862, composer), null, state.bodyText, TextUtils2.sp(15), null, TextStyles.standard, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 130994)
                }
            }
            9 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kinds 5, 9, 12, 13, 27 and 28 draw the same back icon as the last branch,
                    // with the label "Back" and a bodyText tint.
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            10 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 10 is a bold resource title in titleText. Where kind 7 passes 18 sp and
                    // the standard style, it passes 0L in the size slot and no style.
                    Text.text(SpeechScreens.getStringResource(2131689544, composer), null, state.titleText, 0L, ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131034)
                }
            }
            11 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 11 emits its own node with a BoxLayout measure policy built from
                    // spacedBy(6f) and start alignment. The two texts below become its children.
                    val spacing = Arrangement.spacedBy(6f)
                    val modifier = Modifier.Companion
                    val measurePolicy = BoxLayout.measurePolicy(spacing, AlignmentCompanion.start, composer, 6)
                    val keyHash = ComposeHelper.currentKeyHash(composer)
                    val composerImpl = composer as ComposerImpl
                    val localMap = composerImpl.currentLocalMap()
                    // Only the bare Modifier.Companion is materialized, so this node gets no size
                    // or padding modifier of its own.
                    val materialized = ModifierMaterializer.materialize(composer, modifier)
                    val factory = ComposeNodeSetters.factory
                    // Emit the layout node: create it on first composition, reuse it afterwards
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.measurePolicySetter, measurePolicy)
                    ComposeHelper.set(composer, ComposeNodeSetters.localMapSetter, localMap)
                    val keyHashSetter = ComposeNodeSetters.keyHashSetter
                    // The key hash is rewritten only on insertion, or when r_2.a does not accept
                    // the remembered value against keyHash.
                    if (composerImpl.inserting || !kotlin.jvm.internal.r_2.a(composerImpl.rememberedValue(), keyHash)) {
                        com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, keyHashSetter)
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.modifierSetter, materialized)
                    val str = SpeechScreens.getStringResource(2131689543, composer)
                    val themeC = state
                    // Both texts come from string resources at 14 sp in bodyText. Their order here
                    // is their order inside the node.
                    Text.text(str, null, themeC.bodyText, TextUtils2.sp(14), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                    Text.text(SpeechScreens.getStringResource(2131689542, composer), null, themeC.bodyText, TextUtils2.sp(14), null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                    // end(true) closes the node opened by startReusableNode. Without it the two
                    // texts and any later siblings would stay inside an open group.
                    composerImpl.end(true)
                }
            }
            12 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            13 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            14 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 14 passes an empty literal in titleText and leaves every other argument
                    // to its default.
                    Text.text("", null, state.titleText, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131066)
                }
            }
            15 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "返回", null, state.bodyText, composer, 48, 4)
                }
            }
            16 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = SettingsRowKt.getClearIcon()
                    val tint = state.secondaryIcon
                    // Kind 16 is the clear icon labelled "Clear" and tinted secondaryIcon, with a
                    // modifier from c_2.j on 16f.
                    TextIconKt.icon(icon, "Clear", androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 16f), tint, composer, 432, 0)
                }
            }
            17 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = SpeechScreens.getClearAllIcon()
                    val label = SpeechScreens.getStringResource(2131689566, composer)
                    val colors = state
                    val tint = colors.actionIcon
                    // Kind 17 nests three modifier calls: c_2.j with 12f innermost, then a_2.b
                    // with iconBackground and a circle shape, then a_2.d with 2f outermost.
                    // Changing the nesting changes the resulting chain. The label comes from a
                    // string resource and the tint is actionIcon.
                    TextIconKt.icon(icon, label, androidx.compose.foundation.layout.a_2.d(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 12f), colors.iconBackground, RoundShapes.circle), 2f), tint, composer, 0, 0)
                }
            }
            18 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = ChatMessageViews.getDeleteIcon()
                    val label = SpeechScreens.getStringResource(2131689572, composer)
                    val tint = state.actionIcon
                    // Kind 18 is the delete icon with a resource label, an actionIcon tint and
                    // c_2.j on 16f.
                    TextIconKt.icon(icon, label, androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 16f), tint, composer, 384, 0)
                }
            }
            19 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 19 takes the back icon's description from a string resource and tints
                    // it headerIcon. Its changed flags are 0, where the branches with literal
                    // labels pass 48.
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), SpeechScreens.getStringResource(2131689507, composer), null, state.headerIcon, composer, 0, 4)
                }
            }
            20 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 20 uses the same clear-all icon as kind 17, but with the literal
                    // "Clear", an actionIcon tint, and no modifier or background.
                    TextIconKt.icon(SpeechScreens.getClearAllIcon(), "Clear", null, state.actionIcon, composer, 48, 4)
                }
            }
            21 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = SettingsRowKt.getClearButtonIcon()
                    val label = SpeechScreens.getStringResource(2131689917, composer)
                    val tint = state.accent
                    // Kinds 21 and 23 match apart from the tint, which is accent here and bodyText
                    // in kind 23. Both use the clear-button icon, the same resource label and
                    // c_2.j on 20f.
                    TextIconKt.icon(icon, label, androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 20f), tint, composer, 384, 0)
                }
            }
            22 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = HistoryFetcher.getSettingsIcon()
                    val tint = state.toolbarIcon
                    // Kind 22 is the settings icon labelled "Settings", with a toolbarIcon tint
                    // and c_2.j on 24f.
                    TextIconKt.icon(icon, "Settings", androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 24f), tint, composer, 432, 0)
                }
            }
            23 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val icon = SettingsRowKt.getClearButtonIcon()
                    val label = SpeechScreens.getStringResource(2131689917, composer)
                    val tint = state.bodyText
                    TextIconKt.icon(icon, label, androidx.compose.foundation.layout.c_2.j(Modifier.Companion, 20f), tint, composer, 384, 0)
                }
            }
            24 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 24 is a resource title at 17 sp bold in titleText, one size below the
                    // 18 sp titles of kinds 1 and 7.
                    Text.text(SpeechScreens.getStringResource(2131689827, composer), null, state.titleText, TextUtils2.sp(17), ContentColor.bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131026)
                }
            }
            25 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 25 is resource body text at 14 sp in bodyText. It fills a further slot
                    // with 21 sp that every other text branch leaves at 0L, and its last three
                    // flag arguments differ from the other texts to match.
                    Text.text(SpeechScreens.getStringResource(2131689825, composer), null, state.bodyText, TextUtils2.sp(14), null, null, 0L, null, null, TextUtils2.sp(21), 0, false, 0, 0, null, composer, 3072, 6, 130034)
                }
            }
            26 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // Kind 26 uses the clear-all icon with a resource description in bodyText, and
                    // changed flags of 0 like kind 19.
                    TextIconKt.icon(SpeechScreens.getClearAllIcon(), SpeechScreens.getStringResource(2131689919, composer), null, state.bodyText, composer, 0, 4)
                }
            }
            27 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // The back-icon branches share no code, so changing the label or tint for one
                    // kind leaves the other kinds unchanged.
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            28 -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
            else -> {
                // Reached by any kind not listed above, including negative values and anything
                // above 28. It draws the same "Back" icon in bodyText as kind 5.
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    TextIconKt.icon(SettingsRowKt.getBackIcon(), "Back", null, state.bodyText, composer, 48, 4)
                }
            }
        }
        return UnitValue.INSTANCE
    }
}
