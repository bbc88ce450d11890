/*
 * Provides three composable bodies behind one Function3. The constructor that is called chooses
 * the body, stores a branch number, and fills seven untyped fields. invoke casts those fields back
 * to the types that constructor accepted. Each branch takes the composer and change flags from its
 * second and third arguments and skips when the flags and the composer allow it. Otherwise it
 * remembers callback objects inside replace groups, so they are rebuilt only when the values they
 * capture change, and then hands them to the section, button or results panel it draws.
 */
package app.calvera.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.p_2
import app.calvera.data.SearchHistory
import app.calvera.CalveraRepository
import app.calvera.state.LoadState
import app.calvera.theme.ThemeColors
import app.iap.ButtonLabelLambda
import app.iap.ClickAction
import app.iap.IapLaunchAction
import app.iap.LoadPageEffect
import app.iap.MainTaskRunner
import app.results.ResultPanels
import app.speech.ui.SpeechScreens
import app.voice.MultiStepLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope

// Composable content for list sections; the constructor that is used picks the branch.
class SectionListLambda : Function3<Any?, Any?, Any?, Unit> {
    /**
     * Set only by the constructors: 0 for the ListSection form, 2 for the lifecycle-owner form and
     * 1 for the LoadState form. invoke treats any value other than 0 or 1 as branch 2.
     */
    private val branch: Int
    /**
     * These fields hold different types per branch. For example, primary is a ListSection in
     * branch 0, a MutableState in branch 2 and a LoadState in branch 1. Any change to a
     * constructor's parameter types has to be mirrored by the casts in that branch of invoke.
     */
    private val primary: Any
    private val callback: Any
    private val owner: Any
    private val host: Any
    private val secondary: Any
    private val tertiaryState: Any
    /**
     * Branches 0 and 2 read items as a List. Branch 1 only hands it to MainTaskRunner.
     */
    private val items: MutableState<*>

    /**
     * Branch 0 is built from a ListSection, three Function1 callbacks, the owner and the search
     * history, all of which the remembered SearchActionLambda captures.
     */
    constructor(
        primary: ListSection,
        callback: Function1<*, *>,
        owner: p_2,
        host: SearchHistory,
        secondary: Function1<*, *>,
        tertiaryState: Function1<*, *>,
        items: MutableState<*>,
    ) {
        branch = 0
        this.primary = primary
        this.callback = callback
        this.owner = owner
        this.host = host
        this.secondary = secondary
        this.tertiaryState = tertiaryState
        this.items = items
    }

    /**
     * Branch 2 takes three MutableStates. Two are read as Boolean flags for the panel, and the
     * third is captured only by the toggle action.
     */
    constructor(
        owner: p_2,
        host: SearchHistory,
        callback: Function1<*, *>,
        items: MutableState<*>,
        primary: MutableState<*>,
        secondary: MutableState<*>,
        tertiaryState: MutableState<*>,
    ) {
        branch = 2
        this.owner = owner
        this.host = host
        this.callback = callback
        this.items = items
        this.primary = primary
        this.secondary = secondary
        this.tertiaryState = tertiaryState
    }

    /**
     * Branch 1 takes a repository and a coroutine scope, which are captured by the click action.
     * host supplies the ThemeColors for the label content.
     */
    constructor(
        primary: LoadState,
        callback: CalveraRepository,
        secondary: CoroutineScope,
        items: MutableState<*>,
        tertiaryState: MutableState<*>,
        owner: MutableState<*>,
        host: ThemeColors,
    ) {
        branch = 1
        this.primary = primary
        this.callback = callback
        this.secondary = secondary
        this.items = items
        this.tertiaryState = tertiaryState
        this.owner = owner
        this.host = host
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (branch) {
            0 -> {
                val lifecycleOwner = owner as p_2
                val composer = p2 as Composer
                // The change flags arrive as a Number. With changed = 16, (16 and 0x11) is 16, so
                // a skipping composer jumps to the group end. With 17 or 0 the body runs.
                val changed = (p3 as Number).toInt()
                // Nothing changed since the last composition: skip this group
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val section = primary as ListSection
                    val title = SpeechScreens.getStringResource(2131689892, composer)
                    val value = items.value as List<*>
                    // The group keys the remembered action. changed compares by equality and is
                    // used for the callbacks and the ListSection. changedInstance compares by
                    // identity and is used for the owner and the history.
                    composer.startReplaceGroup(-1572312817)
                    val invalid = composer.changed(callback as Function1<*, *>) or
                        composer.changedInstance(lifecycleOwner) or
                        composer.changed(primary as ListSection) or
                        composer.changedInstance(host as SearchHistory) or
                        composer.changed(secondary as Function1<*, *>) or
                        composer.changed(tertiaryState as Function1<*, *>)
                    val onSelect = callback as Function1<*, *>
                    val onSecondary = secondary as Function1<*, *>
                    val onTertiary = tertiaryState as Function1<*, *>
                    val listSection = primary as ListSection
                    val history = host as SearchHistory
                    var remembered = composer.rememberedValue()
                    // A new SearchActionLambda is created on the first composition, when the slot
                    // holds Composer.Empty, or after any of the six checked values differs.
                    // Otherwise the stored instance is reused, so Content sees a stable callback.
                    if (invalid || remembered === Composer.Empty) {
                        val action = SearchActionLambda(onSelect, lifecycleOwner, onSecondary, onTertiary, listSection, history, 4)
                        composer.updateRememberedValue(action)
                        remembered = action
                    }
                    val onAction = remembered as Function1<*, *>
                    composer.endReplaceGroup()
                    // items.value is read during composition, so a new list in that state
                    // recomposes this body.
                    section.Content(title, value, onAction, composer, 0)
                }
            }
            1 -> {
                val rowScope = p1 as z.Q_2
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Fold the scope's change state into the flags when the caller left it open
                val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(rowScope)) 4 else 2) else changed
                // Skipping needs dirty masked with 0x13 to equal 18. dirty = 18 skips, while dirty
                // = 20 gives 16 and runs the body.
                if ((dirty and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if ((primary as LoadState) == LoadState.READY) {
                    z.c_2.b(composer, z.Q_2.a(rowScope, Modifier))
                    composer.startReplaceGroup(-1207354091)
                    // MainTaskRunner is rebuilt only when the repository or scope instance
                    // changes. The three MutableState references it also captures are not
                    // compared.
                    val invalid = composer.changedInstance(callback as CalveraRepository) or
                        composer.changedInstance(secondary as CoroutineScope)
                    val repository = callback as CalveraRepository
                    val coroutineScope = secondary as CoroutineScope
                    val tertiary = tertiaryState as MutableState<*>
                    val ownerState = owner as MutableState<*>
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val action = MainTaskRunner(repository, coroutineScope, items, tertiary, ownerState)
                        composer.updateRememberedValue(action)
                        remembered = action
                    }
                    val onClick = remembered as Function0<*>
                    composer.endReplaceGroup()
                    val colors = O.o_2.e(composer)
                    val horizontal = 8.dp
                    val vertical = 4.dp
                    O.y0_2.b(
                        onClick, null, false, null, colors, null, null,
                        z.K_2(horizontal, vertical, horizontal, vertical),
                        Z.j.e(-236456469, ButtonLabelLambda(host as ThemeColors, 11), composer),
                        composer, 817889280, 366
                    )
                }
            }
            else -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val onSelect = callback as Function1<*, *>
                val primaryState = primary as MutableState<*>
                val secondaryState = secondary as MutableState<*>
                val history = host as SearchHistory
                val lifecycleOwner = owner as p_2
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The list and both flags are read from their states here, so a change to any
                    // of them recomposes this body.
                    val value = items.value as List<*>
                    val primaryFlag = primaryState.value as Boolean
                    val secondaryFlag = secondaryState.value as Boolean
                    // The click and toggle actions are remembered with no keys. They are created
                    // on the first composition and kept for the life of this group.
                    composer.startReplaceGroup(565079973)
                    var clickValue = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (clickValue === empty) {
                        clickValue = ClickAction(primaryState, 17)
                        composer.updateRememberedValue(clickValue)
                    }
                    val onPrimaryClick = clickValue as Function0<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(565084372)
                    val tertiary = tertiaryState as MutableState<*>
                    var toggleValue = composer.rememberedValue()
                    if (toggleValue === empty) {
                        toggleValue = StateToggleLambda(primaryState, tertiary, secondaryState, 1)
                        composer.updateRememberedValue(toggleValue)
                    }
                    val onToggle = toggleValue as Function0<*>
                    composer.endReplaceGroup()
                    // The load and launch actions are replaced whenever the owner or history
                    // instance differs from the one seen last time.
                    composer.startReplaceGroup(565098027)
                    val loadInvalid = composer.changedInstance(lifecycleOwner) or composer.changedInstance(history)
                    var loadValue = composer.rememberedValue()
                    if (loadInvalid || loadValue === empty) {
                        val effect = LoadPageEffect(lifecycleOwner, history, items, secondaryState, 2)
                        composer.updateRememberedValue(effect)
                        loadValue = effect
                    }
                    val onLoad = loadValue as Function1<*, *>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(565113209)
                    val launchInvalid = composer.changedInstance(lifecycleOwner) or composer.changedInstance(history)
                    var launchValue = composer.rememberedValue()
                    if (launchInvalid || launchValue === empty) {
                        launchValue = IapLaunchAction(lifecycleOwner, history, items, secondaryState)
                        composer.updateRememberedValue(launchValue)
                    }
                    val onLaunch = launchValue as Function0<*>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(565124759)
                    // The step action is also keyed on onSelect, compared by equality, so a
                    // callback that is not equal to the previous one replaces it.
                    val stepInvalid = composer.changedInstance(lifecycleOwner) or
                        composer.changedInstance(history) or
                        composer.changed(onSelect)
                    var stepValue = composer.rememberedValue()
                    if (stepInvalid || stepValue === empty) {
                        stepValue = MultiStepLambda(lifecycleOwner, onSelect, history, 2)
                        composer.updateRememberedValue(stepValue)
                    }
                    val onStep = stepValue as Function1<*, *>
                    composer.endReplaceGroup()
                    // The current list, both flags and the five remembered callbacks are passed in
                    // this order.
                    ResultPanels.ResultsPanel(
                        value,
                        primaryFlag,
                        secondaryFlag,
                        onPrimaryClick,
                        onToggle,
                        onLoad,
                        onLaunch,
                        onStep,
                        composer,
                        27648
                    )
                }
            }
        }
    }
}
