/*
 * A Compose screen whose MutableState fields drive everything drawn. onCreate registers the
 * manager's onResult, and onDestroy clears it. The first composition loads the price once, and a
 * resume observer refreshes the login state. A buy tap while signed out shows the sign-in
 * explanation. Confirming it marks a purchase as pending and starts WeChat sign-in. On the next
 * resume, awaitLoginThenPurchase polls for the login and then calls startPurchase.
 */
package app.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.calvera.AppContainer
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeProvider
import app.calvera.ui.BaseFragment
import app.calvera.ui.UiMarker
import app.ui.AppUi
import com.zalleren.android.R
import com.zalleren.android.platform.network.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Calvera "upgrade to Pro" screen: price and original price, buy, restore, the demo page and
 * the WeChat account. A confirmed purchase posts "calvera_purchase_update" and leaves the screen.
 */
class CalveraPurchaseFragment : BaseFragment(), UiMarker {
    /**
     * Set true by startPurchase and by the restore tap. While true, all three buttons are disabled
     * and the buy button shows a small spinner.
     */
    @JvmField val purchasing = mutableStateOf(false)
    /** The sign-in explanation shown before a purchase when signed out. */
    @JvmField val showConfirm = mutableStateOf(false)
    /** Set while WeChat sign-in runs; the buy, restore and demo actions wait for it. */
    @JvmField val showSheet = mutableStateOf(false)
    /**
     * null means the price is still loading and shows as a spinner. loadPurchase sets either a
     * formatted price or the unavailable text.
     */
    val priceText = mutableStateOf<String?>(null)
    /** The original price, struck through, when the fallback table has a higher one. */
    val errorText = mutableStateOf<String?>(null)
    /**
     * Refreshed by loadPurchase and on every resume. It decides whether buy starts a purchase or
     * shows the explanation, and it sets the third button's label.
     */
    val isLoggedIn = mutableStateOf(false)
    /**
     * Shows the sign-out confirmation dialog.
     */
    val showSignOut = mutableStateOf(false)

    companion object {
        // Returns the flag's current value; read during composition, it also subscribes the caller
        // to it.
        fun isSheetShown(state: MutableState<Boolean>): Boolean = state.value

        fun isShown(state: MutableState<Boolean>): Boolean = state.value
    }

    /**
     * Same lookup as currentIapManager, without the fallback that findIapManager adds.
     */
    fun getViewModel(): IapManager? = currentIapManager()

    fun currentIapManager(): IapManager? = IapManager.instance

    /**
     * When IapManager.instance is null, the container's task store is used instead. Every action
     * on this screen goes through this lookup.
     */
    fun findIapManager(): IapManager? = currentIapManager() ?: AppContainer.requireTaskStore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the confirmed pay result (entitlements synced) ends a purchase.
        findIapManager()?.onResult = { VisibilityLambda(this, 0).invoke(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback stops the manager from calling into a destroyed fragment.
        findIapManager()?.onResult = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = ComposeView(requireContext())
        // The composition is disposed together with the view's lifecycle owner, not when the view
        // leaves its window.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent { AppUi.AppTheme { renderScreen() } }
        return view
    }

    @Composable
    fun renderScreen() {
        val colors = ThemeProvider.LocalThemeColors.current
        Column(Modifier.fillMaxSize().background(colors.background)) {
            Surface(Modifier.fillMaxWidth(), color = colors.surface, shadowElevation = 4.dp) {
                Row(
                    Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back goes through the activity's back dispatcher, the same path as the
                    // system back gesture.
                    IconButton(onClick = { goBack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = colors.textSecondary)
                    }
                    Text(
                        stringResource(R.string.calvera_pro_title),
                        modifier = Modifier.weight(1f),
                        color = colors.accent,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Balances the 48 dp icon button, so the title has equal room on both sides.
                    Spacer(Modifier.width(48.dp))
                }
            }
            renderContent()
        }
    }

    @Composable
    fun renderContent() {
        val colors = ThemeProvider.LocalThemeColors.current
        // Looked up once per composition. The observer and the dialogs use this value, while the
        // buy and restore paths look the manager up again.
        val manager = findIapManager()
        // Set true by the sign-in dialog and cleared by awaitLoginThenPurchase. remember keeps it
        // across recompositions only.
        val resumeLoadPending = remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Back from WeChat sign-in: the login state is read again, and a purchase that waited for
        // the sign-in goes on once the session is there.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event != Lifecycle.Event.ON_RESUME) return@LifecycleEventObserver
                isLoggedIn.value = manager?.isLoggedIn() == true
                if (resumeLoadPending.value) {
                    // Runs in the view's lifecycle scope, so the wait is cancelled with the view.
                    // A further resume while still pending starts another wait.
                    viewLifecycleOwner.lifecycleScope.launch {
                        awaitLoginThenPurchase(manager, resumeLoadPending)
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        // Keyed on Unit, so it runs once each time this content enters composition, with the
        // loading spinner shown.
        LaunchedEffect(Unit) { loadPurchase(true) }

        Box(Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    if (priceText.value == null) {
                        CircularProgressIndicator(Modifier.size(40.dp), color = colors.primary, strokeWidth = 4.dp)
                    } else {
                        // The struck-through line is the iap_original_price label, a space, and
                        // the stored value.
                        errorText.value?.let {
                            Text(
                                stringResource(R.string.iap_original_price) + " " + it,
                                color = colors.textHint,
                                fontSize = 13.sp,
                                textDecoration = TextDecoration.LineThrough
                            )
                        }
                        Text(priceText.value ?: "", color = colors.primary, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The click handler repeats this check, because the state can change between
                    // composition and the tap.
                    val enabled = !purchasing.value && !isSheetShown(showSheet)
                    Button(
                        onClick = {
                            if (!purchasing.value && !isSheetShown(showSheet)) {
                                // Signed-out users see the explanation dialog instead of a
                                // purchase.
                                if (isLoggedIn.value) startPurchase() else showConfirm.value = true
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = enabled,
                        colors = ButtonDefaults.buttonColors(containerColor = colors.primary)
                    ) {
                        if (purchasing.value) {
                            CircularProgressIndicator(Modifier.size(20.dp), color = colors.surface, strokeWidth = 2.dp)
                        } else {
                            Text(stringResource(R.string.iap_buy))
                        }
                    }
                    // purchasing is set before the lookup. A missing manager resets it at once;
                    // otherwise the restore result goes to VisibilityLambda kind 1.
                    OutlinedButton(
                        onClick = {
                            purchasing.value = true
                            val restoreManager = findIapManager()
                            if (restoreManager == null) purchasing.value = false
                            else restoreManager.restorePurchase(restoreManager.getCalveraPackage()) { VisibilityLambda(this@CalveraPurchaseFragment, 1).invoke(it) }
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = enabled,
                        border = BorderStroke(1.dp, colors.primary)
                    ) {
                        Text(stringResource(R.string.iap_restore), color = colors.primary)
                    }
                    // Signed out, this starts WeChat sign-in without marking a purchase as
                    // pending. Signed in, it asks for confirmation before signing out.
                    OutlinedButton(
                        onClick = {
                            if (!isLoggedIn.value) manager?.sendWeChatAuth() else showSignOut.value = true
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = enabled,
                        border = BorderStroke(1.dp, colors.primary)
                    ) {
                        Text(stringResource(if (isLoggedIn.value) R.string.iap_sign_out else R.string.iap_sign_in), color = colors.primary)
                    }
                }
                // The demo link is not gated by enabled. Its handler receives both the purchasing
                // and showSheet states.
                Text(
                    stringResource(R.string.calvera_pro_demo),
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = CalveraPageLoader(this@CalveraPurchaseFragment, purchasing, showSheet, 0))
                        .padding(vertical = 8.dp),
                    color = colors.accent,
                    fontSize = 15.sp
                )
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    renderHintRow(stringResource(R.string.calvera_pro_feature_pages), colors)
                    renderHintRow(stringResource(R.string.calvera_pro_feature_once), colors)
                }
            }
            // The order in the confirm handler matters. pending is set before sign-in leaves for
            // WeChat, so the resume observer sees it on return and goes on with the purchase.
            if (showConfirm.value) {
                AlertDialog(
                    onDismissRequest = { showConfirm.value = false },
                    confirmButton = {
                        TextButton(onClick = {
                            showConfirm.value = false
                            resumeLoadPending.value = true
                            CalveraPageLoader(this@CalveraPurchaseFragment, purchasing, showSheet, 1).invoke()
                            manager?.sendWeChatAuth()
                        }) { Text(stringResource(R.string.iap_sign_in)) }
                    },
                    dismissButton = {
                        TextButton(onClick = { showConfirm.value = false }) { Text(stringResource(android.R.string.cancel)) }
                    },
                    title = { Text("恢复购买记录", color = colors.textPrimary, fontWeight = FontWeight.Bold) },
                    text = { Text("您的购买权益与微信账号绑定。请授权登录微信，以便我们查询并恢复您的购买状态。", color = colors.textSecondary) }
                )
            }
            // isLoggedIn is cleared at once, even when no manager is available to run the logout.
            if (showSignOut.value) {
                AlertDialog(
                    onDismissRequest = { showSignOut.value = false },
                    confirmButton = {
                        TextButton(onClick = {
                            showSignOut.value = false
                            if (manager != null) LogoutCoroutine(manager).runLaunch()
                            isLoggedIn.value = false
                        }) { Text(stringResource(R.string.iap_sign_out)) }
                    },
                    dismissButton = {
                        TextButton(onClick = { showSignOut.value = false }) { Text(stringResource(android.R.string.cancel)) }
                    }
                )
            }
        }
    }

    @Composable
    fun renderHintRow(text: String, colors: ThemeColors) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Each hint row is a 6 dp primary-coloured dot, a 12 dp gap, then the text.
            Box(Modifier.size(6.dp).background(colors.primary, CircleShape))
            Spacer(Modifier.width(12.dp))
            Text(text, color = colors.textSecondary, fontSize = 15.sp)
        }
    }

    /** Waits up to 10 × 500 ms for the sign-in, then buys when it is there. */
    private suspend fun awaitLoginThenPurchase(manager: IapManager?, pending: MutableState<Boolean>) {
        var attempts = 0
        // Waits at most 10 × 500 ms, about 5 s, and stops early once the manager reports a login.
        // If the login appears at the third check, the wait ends after 1 s. A null manager always
        // waits the full 10 rounds.
        while ((manager == null || !manager.isLoggedIn()) && attempts < 10) {
            delay(500L)
            attempts++
        }
        // If the fragment was removed during the wait, no state is touched and no purchase starts.
        if (isAdded) {
            isLoggedIn.value = manager != null && manager.isLoggedIn()
            pending.value = false
            // The sheet flag is cleared whether or not the login arrived, which re-enables the
            // buttons.
            showSheet.value = false
            if (isLoggedIn.value) startPurchase()
        }
    }

    /** The Pro price, with the fallback "original price" when that is higher. */
    suspend fun loadPurchase(showLoading: Boolean) {
        // Without a manager this returns early, and priceText keeps its current value.
        val manager = findIapManager() ?: return
        isLoggedIn.value = manager.isLoggedIn()
        // false keeps the previous price on screen while the new one loads.
        if (showLoading) priceText.value = null
        // The product is fetched on the IO dispatcher through IapManagerLambda kind 2, and the
        // result is cast to Product?.
        val product = withContext(Dispatchers.IO) {
            IapManagerLambda(2, manager, manager.getCalveraPackage()).invokeSuspend()
        } as Product?
        if (product == null) {
            // No product: the unavailable text replaces the price, and no original price is shown.
            priceText.value = getString(R.string.iap_price_unavailable)
            errorText.value = null
        } else {
            val formattedPrice = product.formattedPrice()
            // createOrder receives "calvera_pro", the product and the formatted price. Its result,
            // cast to String?, becomes the struck-through price, and null hides that line.
            errorText.value = manager.createOrder("calvera_pro", product, formattedPrice) as String?
            priceText.value = formattedPrice
        }
    }

    fun startPurchase() {
        // Without a manager nothing happens, and purchasing stays false.
        val manager = findIapManager() ?: return
        purchasing.value = true
        // True only means WeChat Pay was handed the order; the pay result arrives through onResult.
        manager.startPurchase(manager.getCalveraPackage()) { started ->
            if (!started) VisibilityLambda(this, 0).invoke(false)
        }
    }

    fun notifyPurchaseUpdate() {
        // Posts an empty bundle under this key on the parent fragment manager, for whatever
        // listener is registered there.
        parentFragmentManager.setFragmentResult("calvera_purchase_update", Bundle())
    }

    fun showToast(args: Array<Any>, resId: Int, duration: Int) {
        // args are spread as format arguments into the resId string.
        Toast.makeText(requireContext(), getString(resId, *args), duration).show()
    }

    fun goBack() {
        // Runs the activity's registered back callbacks, falling back to the default back
        // handling.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
