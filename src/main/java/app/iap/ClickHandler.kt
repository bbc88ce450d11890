/*
 * Runs one of three behaviours picked by kind, each taking its collaborators from the five untyped
 * constructor slots by casting them to the types that branch needs. A slot holding the wrong type
 * is not caught at construction; it fails with ClassCastException only when invoke reaches that
 * branch.
 */
package app.iap

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.calvera.model.LansanoSuggestItem
import app.lansano.ui.PlayWordCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0: lifecycle observer effect, 1: suggestion click, otherwise: brand effect
class ClickHandler(
   private val owner: Any,
   private val service: Any,
   private val key: Any,
   private val callback: Any,
   private val state: Any,
   private val kind: Int,
) : Function1<Any, Any> {

   /**
    * Kind 0 ignores event, kind 1 casts it to LansanoSuggestItem, and other kinds cast it to
    * DisposableEffectScope; each branch's last expression becomes the result.
    */
   override fun invoke(event: Any): Any = when (kind) {
      0 -> {
         val lifecycleOwner = owner as LifecycleOwner
         val iapManager = service as IapManager
         val mainViewModel = key as MainViewModel
         val onSuccess = callback as MutableState<Int>
         val onError = state as MutableState<Throwable>
         val observer = ResumeObserver(iapManager, mainViewModel, onSuccess, onError)
         lifecycleOwner.lifecycle.addObserver(observer)
         EffectDisposer(1, lifecycleOwner, observer)
      }
      1 -> {
         val changePageTitle = owner as (String) -> Unit
         val changePage = service as (String) -> Unit
         val scope = key as CoroutineScope
         val lookup = callback as (String) -> Unit
         val history = state as SearchHistory
         val item = event as LansanoSuggestItem
         val keyword = item.keyword
         // Only an exact "entry" match opens the detail page for the keyword; every other
         // entryType takes the list path.
         if (item.entryType == "entry") {
            changePageTitle("detail")
            changePage(keyword)
         } else {
            changePageTitle("list")
            // The coroutine is only launched here, and lookup runs right away without waiting for
            // it.
            scope.launch(block = PlayWordCoroutine(item, history))
            lookup(keyword)
         }
         Unit
      }
      else -> {
         val clickAction = owner as ClickAction
         val clickService = service as ClickService
         val groupId = key as String
         val modelStoreOwner = state as ComposeUtils
         val usedBrands = callback as MutableState<Set<Int>>
         val disposableEffectScope = event as DisposableEffectScope
         val brandIds = clickService.loadBrandIds(groupId, modelStoreOwner, { db ->
            ClickAction.withUsedBrands(db, usedBrands.value)
         })
         clickAction.brandIds = brandIds
         EffectCleanup(7, clickAction)
      }
   }

   /**
    * Fixes kind to 2, so it always reaches the else branch; it takes state before callback but
    * forwards them in the primary constructor's order.
    */
   constructor(
      owner: ClickAction,
      service: ClickService,
      key: String,
      state: ComposeUtils,
      callback: MutableState<Set<Int>>,
   ) : this(owner, service, key, callback, state, 2)
}
