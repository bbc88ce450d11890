/*
 * Two suspend helpers. loadOutcome refreshes a list state from one of four loaders when reloading
 * is allowed. pollPurchaseStatus waits for the IAP manager to report a login, then marks the
 * purchase and restores purchases.
 */
package app.calvera.home

import R.j0_2
import app.calvera.data.SearchHistory
import app.iap.BooleanResultHandler
import app.iap.PurchaseFragment
import app.ui.AppUi
import app.ui.text.ComposeUtils
import app.ui.text.HistoryFetcher
import app.calvera.state.LoadState
import kotlinx.coroutines.delay

suspend fun loadOutcome(
    variant: Int,
    generation: Int,
    mode: LoadState,
    db: SearchHistory,
    state: j0_2<List<Any>>,
) {
    // Reloads only after the first generation and only under LoadState.READY. Otherwise state
    // keeps its current value.
    if (generation > 0 && mode == LoadState.READY) {
        // The numbering is shifted against loadCollection: here 0 loads hot words and 3 or above
        // fetches history.
        state.value = when (variant) {
            0 -> AppUi.loadHotWords(db)
            1 -> HistoryFetcher.fetchFavorites(db)
            2 -> ComposeUtils.loadSearchHistory(db)
            else -> HistoryFetcher.fetchHistory(db)
        }
    }
}

suspend fun pollPurchaseStatus(
    view: PurchaseFragment,
    @Suppress("ktlint:standard:backing-property-naming") _isPurchased: j0_2<Boolean>,
    isLoading: j0_2<Boolean>
) {
    // Waits up to ten times 500 ms for the login to complete.
    var startTime = 0
    // Login is checked before each delay, so an existing login skips waiting entirely.
    while (!view.iapManager.isLoggedIn() && startTime < 10) {
        delay(500)
        startTime++
    }

    // The value is re-read after the loop, so a timeout leaves it false and skips the restore.
    _isPurchased.value = view.iapManager.isLoggedIn()
    if (_isPurchased.value) {
        isLoading.value = false
        view.loginState.value = true
        // The restore starts only after login, reporting through BooleanResultHandler(view, 2).
        view.iapManager.restorePurchase(
            logTag = view.ciyuClassName,
            callback = BooleanResultHandler(view, 2),
        )
    }
}
