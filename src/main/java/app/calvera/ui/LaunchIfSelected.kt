package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.base.BaseActivity
import app.calvera.data.SearchHistory
import app.selection.SelectionTask
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Starts the selection task when at least one item is selected;
// variant 0 serves the Calvera activity, any other value the Lansano activity.
class LaunchIfSelected(
    private val scope: CoroutineScope,
    private val selectedItems: MutableState<Set<*>>,
    private val activity: BaseActivity,
    private val history: SearchHistory,
    private val otherHistory: SearchHistory,
    private val firstTaskState: MutableState<*>,
    private val secondTaskState: MutableState<*>,
    private val thirdTaskState: MutableState<*>,
    private val variant: Int,
) : () -> Unit {
    /**
     * Nothing is launched when the selection is empty. The task gets the state objects themselves,
     * so it sees later changes to them.
     */
    override fun invoke() {
        when (variant) {
            0 -> {
                // This cast throws ClassCastException if activity is not a CalveraMainActivity, so
                // the variant must match the host.
                val calveraActivity = activity as CalveraMainActivity
                if (selectedItems.value.isNotEmpty()) {
                    scope.launch(
                        block = SelectionTask(calveraActivity, history, otherHistory, firstTaskState, selectedItems, secondTaskState, thirdTaskState, 2)
                    )
                }
            }
            else -> {
                // This cast throws if activity is not a LansanoMainActivity; any variant other than
                // 0 ends up here.
                val lansanoActivity = activity as LansanoMainActivity
                if (selectedItems.value.isNotEmpty()) {
                    scope.launch(
                        block = SelectionTask(lansanoActivity, history, otherHistory, firstTaskState, selectedItems, secondTaskState, thirdTaskState, 5)
                    )
                }
            }
        }
    }
}
