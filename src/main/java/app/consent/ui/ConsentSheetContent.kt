/*
 * Builds composable lambdas for other code to pass as slot content. sheet wraps SpeechDialog for a
 * ColumnScope, and historyItem shows the current uiState list in a TitledSection.
 */
package app.consent.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.speech.ui.SpeechDialog
import app.ui.TitledSection
import app.voice.RecognitionState

/**
 * Content for a ModalBottomSheet and for a list `item`.
 */
object ConsentSheetContent {

    /**
     * The six callbacks are forwarded to SpeechDialog by position, so their order must match its
     * parameters.
     */
    fun sheet(
        state: RecognitionState,
        onDismiss: () -> Unit,
        onCancel: () -> Unit,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onClose: () -> Unit,
    ): @Composable ColumnScope.() -> Unit = {
        SpeechDialog(state, onDismiss, onCancel, onAgree, onDisagree, onClose)
    }

    /**
     * Reading uiState.value inside the lambda recomposes the item when the list changes. Each
     * selected choice goes to onHistoryItemClick with the other arguments.
     */
    fun historyItem(
        labelOf: (Any) -> String,
        titleLabelOrNull: (Any) -> String?,
        lifecycleOwner: androidx.lifecycle.p_2,
        store: Any,
        onSelect: (Any) -> Unit,
        uiState: MutableState<List<Any>>,
    ): @Composable LazyItemScope.() -> Unit = {
        TitledSection(
            label = stringResource(R.string.action_select_again),
            choices = uiState.value,
        ) { item ->
            onHistoryItemClick(item, labelOf, titleLabelOrNull, lifecycleOwner, onSelect, store)
        }
    }
}
