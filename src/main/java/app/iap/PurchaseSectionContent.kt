/*
 * Builds part of a purchase screen from composable bodies, and the constructor that made the
 * instance decides which body runs. The kind 1 body emits a box node sized by the FillElement. It
 * places a surface in the theme's surface color inside it, gives that surface a new kind 0
 * instance as content, and then lets the view model render its own content. The kind 0 body emits
 * a node whose measure policy takes a start arrangement and vertical centering. That node holds an
 * icon button whose click action wraps the view model, a weighted title in the accent color, and a
 * 48 spacer. Every emitted node follows the same order: start a reusable node, create or reuse it,
 * apply the setters, emit the children, then end it.
 */
package app.iap

import app.voice.LazyAction
import androidx.compose.foundation.layout.FillElement
import app.calvera.theme.ThemeColors
import app.speech.ui.SpeechScreens
import app.ui.text.TextUtils2
import core.UnitValue
import font.ContentColor
import format.ErrorFormatter
import functions.ClickAction
import functions.CoroutineBlock
import lambda.ComposableLambdaFactory
import layout.Arrangement
import layout.BoxLayout
import layout.ColumnLayout
import layout.LayoutModifiers
import layout.RowScope
import material.MaterialComponentsKt
import material.Surface
import material.Text
import node.ComposeNodeSetters
import runtime.ComposeHelper
import runtime.Composer
import runtime.ComposerImpl
import style.TextOverflowStyle
import ui.AlignmentCompanion
import ui.Modifier
import ui.ModifierMaterializer

/** Purchase screen content: kind 0 draws the top bar, kind 1 the page around it. */
class PurchaseSectionContent : CoroutineBlock {

    /**
     * Selects the branch in invoke: 0 for the bar, 1 for the page. Only the two constructors
     * assign it, so no other value is ever stored.
     */
    val kind: Int
    val viewModel: MainViewModel
    val state: ThemeColors

    /**
     * Both constructors take the same two types, in swapped order, and that order alone picks the
     * kind. (viewModel, state) gives 0 and (state, viewModel) gives 1, so swapping the arguments
     * at a call site draws the other piece.
     */
    constructor(viewModel: MainViewModel, state: ThemeColors) {
        kind = 0
        this.viewModel = viewModel
        this.state = state
    }

    constructor(state: ThemeColors, viewModel: MainViewModel) {
        kind = 1
        this.state = state
        this.viewModel = viewModel
    }

    /**
     * composerArg must be a Composer and changedArg a Number, or the casts throw. Both branches
     * return UnitValue.INSTANCE.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                // Nothing changed and the composer may skip: jump over this group
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val modifierCompanion = Modifier.Companion
                    val rowModifier = LayoutModifiers.insetsPadding(androidx.compose.foundation.layout.c_2.d(modifierCompanion, 1.0f))
                    val padding = 8f
                    val paddedModifier = androidx.compose.foundation.layout.a_2.e(rowModifier, padding, padding)
                    val measurePolicy = ColumnLayout.measurePolicy(Arrangement.start, AlignmentCompanion.centerVertically, composer, 48)
                    // Key hash, local map and materialized modifier are gathered before the node
                    // exists. The setters below write them into it between createNode/useNode and
                    // the children, so they reach this node.
                    val keyHash = ComposeHelper.currentKeyHash(composer)
                    val composerImpl = composer as ComposerImpl
                    val localMap = composerImpl.currentLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, paddedModifier)
                    val factory = ComposeNodeSetters.factory
                    // Emit the layout node: create it on first composition, reuse it afterwards
                    composerImpl.startReusableNode()
                    // inserting is true on first composition, so createNode builds a node from the
                    // factory. On later compositions useNode picks up the node that already
                    // exists.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.measurePolicySetter, measurePolicy)
                    ComposeHelper.set(composer, ComposeNodeSetters.localMapSetter, localMap)
                    val keyHashSetter = ComposeNodeSetters.keyHashSetter
                    // The key hash is written only on insertion, or when r_2.a does not accept the
                    // remembered value against keyHash. An unchanged node is therefore not
                    // rewritten on every recomposition.
                    if (composerImpl.inserting || !kotlin.jvm.internal.r_2.a(composerImpl.rememberedValue(), keyHash)) {
                        com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, keyHashSetter)
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.modifierSetter, materialized)
                    // This replace group wraps only the remembered click action and is closed by
                    // end(false) below. The start and end must stay paired.
                    composerImpl.startReplaceGroup(-1827423041)
                    val model = viewModel
                    // changed(model) compares the model with what this slot held last time. On
                    // first composition the remembered value is Composer.empty, so LazyAction(2,
                    // model) is created and stored. A later recomposition with the same model
                    // reuses that instance, giving the button the same onClick, while a different
                    // model builds a new one.
                    val modelChanged = composerImpl.changed(model)
                    var remembered = composerImpl.rememberedValue()
                    // Build the click action once, and again whenever the view model changed
                    if (modelChanged || remembered === Composer.empty) {
                        remembered = LazyAction(2, model)
                        composerImpl.updateRememberedValue(remembered)
                    }
                    // The cast holds because this slot only ever receives the LazyAction stored
                    // above.
                    val onClick = remembered as ClickAction
                    composerImpl.end(false)
                    val colors = state
                    // The button's content is a remembered ScreenSectionContent of kind 0, which
                    // draws the back icon in bodyText. Clicks go to onClick.
                    MaterialComponentsKt.iconButton(onClick, null, false, null, ComposableLambdaFactory.remember(1512383932, ScreenSectionContent(colors, 0), composer), composer, 196608, 30)
                    val str = SpeechScreens.getStringResource(2131689504, composer)
                    val fontSize = TextUtils2.sp(18)
                    val weight = ContentColor.semiBold
                    // The title is the only child given a RowScope weight; the button and the 48
                    // spacer keep fixed modifiers. It uses the accent color, 18 sp, semi-bold and
                    // the overflow style built from 3.
                    Text.text(str, RowScope.weighted(RowScope.instance, modifierCompanion), colors.accent, fontSize, weight, null, 0L, null, ErrorFormatter.fromValue(TextOverflowStyle.Companion, 3), 0L, 0, false, 0, 0, null, composer, 199680, 0, 130512)
                    LayoutModifiers.spacer(composer, androidx.compose.foundation.layout.c_2.n(modifierCompanion, 48f))
                    // end(true) closes the node opened by startReusableNode above, and so closes
                    // the button, title and spacer with it.
                    composerImpl.end(true)
                }
            }
            else -> {
                val composer = composerArg as Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    val modifierCompanion = Modifier.Companion
                    val fill: FillElement = androidx.compose.foundation.layout.c_2.b
                    // The box measure policy uses a top arrangement and start alignment, and its
                    // children are emitted in the order shown below.
                    val measurePolicy = BoxLayout.measurePolicy(Arrangement.top, AlignmentCompanion.start, composer, 0)
                    val keyHash = ComposeHelper.currentKeyHash(composer)
                    val composerImpl = composer as ComposerImpl
                    val localMap = composerImpl.currentLocalMap()
                    val materialized = ModifierMaterializer.materialize(composer, fill)
                    val factory = ComposeNodeSetters.factory
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.measurePolicySetter, measurePolicy)
                    ComposeHelper.set(composer, ComposeNodeSetters.localMapSetter, localMap)
                    val keyHashSetter = ComposeNodeSetters.keyHashSetter
                    if (composerImpl.inserting || !kotlin.jvm.internal.r_2.a(composerImpl.rememberedValue(), keyHash)) {
                        com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, keyHashSetter)
                    }
                    ComposeHelper.set(composer, ComposeNodeSetters.modifierSetter, materialized)
                    val fullWidth = androidx.compose.foundation.layout.c_2.d(modifierCompanion, 1.0f)
                    val colors = state
                    val model = viewModel
                    // The surface content is a new PurchaseSectionContent built as (model,
                    // colors), which is the kind 0 constructor, so the bar sits inside this
                    // surface. Passing (colors, model) would select kind 1 and nest this page
                    // inside itself again on every level.
                    Surface.surface(fullWidth, null, colors.surface, 0L, 0.0f, 4f, null, ComposableLambdaFactory.remember(686872989, PurchaseSectionContent(model, colors), composer), composer, 12779526, 90)
                    // The view model renders as the second child of the same box, after the
                    // surface. It must come before end(true) closes the box.
                    model.render(0, composer)
                    composerImpl.end(true)
                }
            }
        }
        return UnitValue.INSTANCE
    }
}
