/*
 * Supplies three composable settings-row bodies through one Function3, and the public constructor
 * that is called chooses the body. All three constructors delegate to the private constructor,
 * which stores the branch number alongside three Long values, an enabled State, a context and a
 * state holder. invoke takes the composer and change flags and skips when they allow it. Branch 0
 * builds a Subtitle and branch 1 a ProgressRow, each around a LoadProductCoroutine content block.
 * Any other branch builds a SettingsRowWithIcon whose icon is cached in a shared field and whose
 * check-change callback is remembered.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import app.lansano.ui.DictionaryStoreFragment
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType
import app.speech.ui.SpeechScreens
import app.ui.SettingsRowKt
import kotlin.jvm.functions.Function3

/**
 * Composable content for a settings entry; the constructor that is used picks the branch.
 */
class SettingsItemLambda private constructor(
    private val branch: Int,
    private val containerColor: Long,
    private val contentColor: Long,
    private val enabledState: State<*>,
    private val context: Any,
    private val borderColor: Long,
    private val stateHolder: Any,
) : Function3<Any?, Any?, Any?, Unit> {

    /**
     * Branch 0 requires a CalveraMainNavigator context and a State stateHolder, which matches the
     * casts in invoke.
     */
    constructor(
        containerColor: Long,
        contentColor: Long,
        enabledState: State<*>,
        context: CalveraMainNavigator,
        borderColor: Long,
        stateHolder: State<*>,
    ) : this(0, containerColor, contentColor, enabledState, context, borderColor, stateHolder)

    /**
     * Branch 1: stateHolder is a LangType and context a Context. The parameter order here differs
     * from the field order, so callers must follow this signature.
     */
    constructor(
        containerColor: Long,
        contentColor: Long,
        enabledState: State<*>,
        stateHolder: LangType,
        context: Context,
        borderColor: Long,
    ) : this(1, containerColor, contentColor, enabledState, context, borderColor, stateHolder)

    /**
     * Branch 2 takes the Context first. Its stateHolder is a State whose float value becomes the
     * row's progress.
     */
    constructor(
        context: Context,
        containerColor: Long,
        contentColor: Long,
        borderColor: Long,
        enabledState: State<*>,
        stateHolder: State<*>,
    ) : this(2, containerColor, contentColor, enabledState, context, borderColor, stateHolder)

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        val composer = p2 as Composer
        // With changed = 16, (16 and 0x11) is 16, so every branch returns early when the composer
        // is skipping. Any other masked value runs the body.
        val changed = (p3 as Number).toInt()
        when (branch) {
            0 -> {
                // Nothing changed since the last composition: skip this group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val patternPlusIndex = SpeechScreens.getStringResource(2131689897, composer)
                // Branch 0 turns enabledState into progress through FontSizeUtils.readFloat, while
                // branch 1 uses DictionaryStoreFragment.toFloatValue.
                val progress = FontSizeUtils.readFloat(enabledState)
                val modifier = context as CalveraMainNavigator
                val arrow = stateHolder as State<*>
                // These locals are aliases. The content block captures the navigator, borderColor,
                // contentColor, stateHolder and enabledState, and Subtitle receives containerColor
                // and contentColor directly.
                val borderBottomElevation = enabledState
                val clip = containerColor
                val contentAlignment = contentColor
                val content = Z.j.e(
                    -1936621003,
                    LoadProductCoroutine(
                        modifier,
                        borderColor,
                        contentAlignment,
                        arrow,
                        borderBottomElevation
                    ),
                    composer
                )
                SpeechScreens.Subtitle(
                    patternPlusIndex,
                    progress,
                    clip,
                    contentAlignment,
                    content,
                    composer,
                    24576
                )
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val name = SpeechScreens.getStringResource(2131689897, composer)
                val progress = DictionaryStoreFragment.toFloatValue(enabledState)
                val id = stateHolder as LangType
                val viewModel = context as Context
                val numpadButtons = borderColor
                val actionIcon = enabledState
                // ProgressRow gets both colors directly, plus a content block built from the
                // language, the context, borderColor, contentColor and enabledState.
                SettingsRowKt.ProgressRow(
                    name,
                    progress,
                    containerColor,
                    contentColor,
                    Z.j.e(
                        -1372611082,
                        LoadProductCoroutine(
                            id,
                            viewModel,
                            numpadButtons,
                            contentColor,
                            actionIcon
                        ),
                        composer
                    ),
                    composer,
                    24576
                )
            }
            else -> {
                val ctx = context as Context
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // The "Filled.Adjust" icon is built once and cached
                var icon = SettingsRowKt.adjustIcon
                // The cache is the shared SettingsRowKt.adjustIcon, not a field of this instance.
                // The path is therefore built on the first call from any instance and reused by
                // all later ones.
                if (icon == null) {
                    val builder = ImageVector.Builder(
                        name = "Filled.Adjust",
                        defaultWidth = 24.0f.dp,
                        defaultHeight = 24.0f.dp,
                        viewportWidth = 24.0f,
                        viewportHeight = 24.0f,
                        autoMirror = false,
                    )
                    // On the 24 by 24 viewport this traces three closed circles centred at (12,
                    // 12), with radii 10, 8 and 3, each made of four curve segments. Under the
                    // default nonzero fill, the outer and inner circles run in opposite
                    // directions, leaving a ring with a filled dot inside it.
                    val path = PathBuilder()
                    path.moveTo(12.0f, 2.0f)
                    path.curveTo(6.49f, 2.0f, 2.0f, 6.49f, 2.0f, 12.0f)
                    path.reflectiveCurveToRelative(4.49f, 10.0f, 10.0f, 10.0f)
                    path.reflectiveCurveToRelative(10.0f, -4.49f, 10.0f, -10.0f)
                    path.reflectiveCurveTo(17.51f, 2.0f, 12.0f, 2.0f)
                    path.close()
                    path.moveTo(12.0f, 20.0f)
                    path.curveToRelative(-4.41f, 0.0f, -8.0f, -3.59f, -8.0f, -8.0f)
                    path.reflectiveCurveToRelative(3.59f, -8.0f, 8.0f, -8.0f)
                    path.reflectiveCurveToRelative(8.0f, 3.59f, 8.0f, 8.0f)
                    path.reflectiveCurveToRelative(-3.59f, 8.0f, -8.0f, 8.0f)
                    path.close()
                    path.moveTo(15.0f, 12.0f)
                    path.curveToRelative(0.0f, 1.66f, -1.34f, 3.0f, -3.0f, 3.0f)
                    path.reflectiveCurveToRelative(-3.0f, -1.34f, -3.0f, -3.0f)
                    path.reflectiveCurveToRelative(1.34f, -3.0f, 3.0f, -3.0f)
                    path.reflectiveCurveToRelative(3.0f, 1.34f, 3.0f, 3.0f)
                    path.close()
                    builder.addPath(
                        pathData = path.nodes,
                        fill = SolidColor(Color.Black),
                    )
                    icon = builder.build()
                    SettingsRowKt.adjustIcon = icon
                }
                val title = SpeechScreens.getStringResource(2131689803, composer)
                // This branch reads enabledState as a Boolean for the checked state, whereas
                // branches 0 and 1 read it as a float.
                val checked = enabledState.value as Boolean
                composer.startReplaceGroup(1118883184)
                // IapCallback captures only the context. It is rebuilt when the AppSettings object
                // or the context instance changes, compared by identity.
                val invalid = composer.changedInstance(AppSettings) or composer.changedInstance(ctx)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = IapCallback(ctx)
                    composer.updateRememberedValue(remembered)
                }
                val onCheckedChange = remembered as Function1<*, *>
                composer.endReplaceGroup()
                // Here stateHolder must be a State, and its float value becomes the row's
                // progress.
                val progress = DictionaryStoreFragment.toFloatValue(stateHolder as State<*>)
                SettingsRowKt.SettingsRowWithIcon(
                    icon,
                    title,
                    checked,
                    onCheckedChange,
                    progress,
                    containerColor,
                    contentColor,
                    borderColor,
                    composer,
                    384
                )
            }
        }
    }
}
