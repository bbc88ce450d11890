/*
 * Runs when the result screen launches. For a ciyu entry in a standard edition without the
 * purchase, it opens the purchase screen; otherwise it starts a search for the fragment's entry
 * name. The search is launched as its own job in the given scope, after the word list and query
 * index are reset.
 */
package app.lansano.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.e0_2
import app.calvera.AppContainer
import app.calvera.data.SearchHistory
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.iap.PurchaseFragment
import app.iap.PurchaseManager
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The purchase check casts the fragment's lazyViewModel value to PurchaseManager. That cast runs
 * only after the type and edition checks pass, and it throws if the value is another type.
 */
class LansanoLaunchCoroutine(
    private val viewModel: LansanoResultFragment,
    private val context: Context,
    private val scope: CoroutineScope,
    private val wordsState: MutableState<List<String>>,
    private val queryState: MutableState<Int>,
    private val lifecycleOwner: e0_2,
    private val settings: SearchHistory,
    private val autoLoad: Boolean,
    private val favoriteState: State<Boolean>,
    private val dictTypeState: State<ScriptType>,
    private val langState: State<LangType>,
    private val navController: b0.x,
    private val onWords: MutableState<List<String>>,
    private val onSearch: MutableState<String>,
    private val onLoadUrl: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    /**
     * If the context is not a LansanoMainActivity, the purchase branch shows nothing and no search
     * starts either.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Standard editions ask for the purchase before showing ciyu entries
        if (viewModel.entryType == "ciyu" &&
            (AppContainer.requireAppInfoProvider().getAppInfo().name == "LansanoZhsStandard" ||
                AppContainer.requireAppInfoProvider().getAppInfo().name == "LansanoZhtStandard") &&
            !(viewModel.lazyViewModel.value as PurchaseManager).isCiyuPurchased()
        ) {
            (context as? LansanoMainActivity)?.showFragment(PurchaseFragment(), true, true)
        } else {
            // With a null entryName nothing happens, and the word list and query index keep their
            // values.
            viewModel.entryName?.let { name ->
                wordsState.value = M.b_2.I(name)
                // Both states are set before the search job is created.
                queryState.value = 0
                val searchCoroutine = SearchCoroutine(
                    viewModel,
                    name,
                    lifecycleOwner,
                    settings,
                    autoLoad,
                    favoriteState,
                    dictTypeState,
                    langState,
                    navController,
                    onWords,
                    onSearch,
                    onLoadUrl,
                    2
                )
                // launch returns at once, so invoke ends without waiting; the search's lifetime
                // follows scope, not the coroutine running this block.
                scope.launch(block = searchCoroutine)
            }
        }
    }
}
