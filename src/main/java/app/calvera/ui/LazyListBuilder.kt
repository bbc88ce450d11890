package app.calvera.ui

import android.content.res.Configuration
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.calvera.state.LoadState
import app.lansano.ui.LansanoItemContent

// kind 0 fills a LazyColumn with two sections, kind 1 fills a LazyVerticalGrid with items.
class LazyListBuilder(

    val kind: Int,

    val content: Any?,

    val enabled: Boolean,

    val contentBuilder: Any?,

    val extras: Any?,

    val headerBuilder: Any?,
) : (Any?) -> Unit {
    /**
     * Fixes kind 0 and stores the arguments in the generic slots: configuration in content,
     * sectionState in contentBuilder, filter in extras, label in headerBuilder. invoke casts them
     * back in this order. Any mismatch throws ClassCastException.
     */
    constructor(
        enabled: Boolean,
        configuration: Configuration,
        sectionState: ListSectionState,
        filter: LoadState,
        label: String,
    ) : this(
        0,
        configuration,
        enabled,
        sectionState,
        filter,
        label,
    )

    /**
     * Fixes kind 1: items in content, onTopCalveraModeClick in contentBuilder, onToggleTextFont (a
     * List) in extras, autoSpeak in headerBuilder.
     */
    constructor(
        items: List<*>,
        useTextFont: Boolean,
        onTopCalveraModeClick: Function1<*, *>,
        onToggleTextFont: List<*>,
        autoSpeak: Function1<*, *>,
    ) : this(
        1,
        items,
        useTextFont,
        onTopCalveraModeClick,
        onToggleTextFont,
        autoSpeak,
    )

    override fun invoke(
        it: Any?,
    ) {
        // The receiver must be a LazyListScope for kind 0 and a LazyGridScope for any other kind.
        when (kind) {
            0 -> {
                val configuration = content as Configuration
                val sectionState = contentBuilder as ListSectionState
                val filter = extras as LoadState
                val label = headerBuilder as String
                (it as LazyListScope).item(
                    content = composableLambdaInstance(
                        -571059625,
                        true,
                        ListSectionLambda(enabled, configuration, sectionState, filter),
                    ),
                )
                // Added after the first item, so the two sections always appear in this order.
                it.item(
                    content = composableLambdaInstance(
                        161354944,
                        true,
                        ListSectionLambda(enabled, filter, sectionState, label),
                    ),
                )
            }

            else -> {
                // One grid cell per element. An empty list adds no cells.
                val items = (content as List<*>)
                val onTopCalveraModeClick =
                    contentBuilder as Function1<*, *>
                val onToggleTextFont = extras as List<*>
                val autoSpeak = headerBuilder as Function1<*, *>
                (it as LazyGridScope).items(
                    count = items.size,
                    key = ListItemGetter(
                        6, items
                    ),
                    itemContent = composableLambdaInstance(
                        699646206, true, LansanoItemContent(
                            items,
                            enabled,
                            onTopCalveraModeClick,
                            onToggleTextFont,
                            autoSpeak,
                        )
                    ),
                )
            }
        }
    }
}
