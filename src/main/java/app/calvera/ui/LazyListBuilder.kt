/*
 * Adds two items to a LazyListScope, each built from the same enabled flag, sectionState and
 * filter. The secondary constructor packs its typed arguments into untyped slots, and invoke casts
 * them back.
 */
package app.calvera.ui

import android.content.res.Configuration
import androidx.compose.foundation.lazy.LazyListScope
import app.calvera.state.LoadState

// kind 0 fills a LazyColumn with two sections.
class LazyListBuilder(

    val kind: Int,

    val content: Any?,

    val enabled: Boolean,

    val contentBuilder: Any?,

    val extras: Any?,

    val headerBuilder: Any?,
) : (LazyListScope) -> Unit {
    /**
     * Fixes kind to 0 and stores configuration in content, sectionState in contentBuilder, filter
     * in extras and label in headerBuilder.
     */
    constructor(
        enabled: Boolean,
        configuration: Configuration,
        sectionState: CalveraHomeFragment2,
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

    override fun invoke(
        it: LazyListScope,
    ) {
        // These casts throw ClassCastException if the primary constructor was given other types;
        // invoke never reads kind.
        val configuration = content as Configuration
        val sectionState = contentBuilder as CalveraHomeFragment2
        val filter = extras as LoadState
        val label = headerBuilder as String
        it.item {
            CalveraListItem(enabled, configuration, sectionState, filter).invoke(this)
        }
        it.item {
            CalveraListItem(enabled, filter, sectionState, label).invoke(this)
        }
    }
}
