/*
 * Shows an index page in a web view inside a fragment and, until the stroke unlock is owned, lays
 * a purchase overlay over it. onCreate gets the manager from AppContainer and seeds isPurchased,
 * onCreateView hosts ScreenContent in a ComposeView, and ScreenContent draws PurchaseOverlay only
 * while isPurchased is false. The overlay loads the price into fragment-owned states, and its buy
 * and restore buttons run PurchaseClickAction, which can end in markPurchased. The manager's
 * onResult callback, set in onCreate and cleared in onDestroy, also reaches markPurchased. A
 * shared purchasing state keeps both buttons disabled while either action runs.
 */
package app.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import app.calvera.AppContainer
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.calvera.theme.ThemeMode
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.lansano.ui.IndexTopBar
import app.lansano.ui.LocalHost
import app.lansano.ui.ShowContent
import app.lansano.ui.createIndexWebView
import app.lansano.ui.updateIndexWebView
import app.ui.AppUi
import com.zalleren.android.platform.network.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lansano.ui.MarkerInterface
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.zalleren.android.R

/** The stroke-order lock the entry pages open (IapPurchaseFragment). */
typealias IapPurchaseFragment = CalveraFragment

class CalveraFragment : Fragment(), MarkerInterface {

    companion object;

    /**
     * Assigned in onCreate, so reading it earlier (for example through productId) throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iapManager: IapManager

    /**
     * Read once, on first access, from the "index_url" argument and handed to createIndexWebView.
     * requireArguments throws if the fragment was created without arguments, and a missing key
     * gives null.
     */
    private val lazyViewModel by lazy { requireArguments().getString("index_url") }
    /**
     * Holds the text shown as the price: the formatted price, or the price-unavailable message
     * when the lookup returns null.
     */
    val pendingError = mutableStateOf<String?>(null)
    /**
     * Holds the order text from createOrder, which the overlay shows struck through. Null hides
     * that line.
     */
    val errorMessage = mutableStateOf<String?>(null)
    /**
     * True while loadPrice runs. The overlay disables both buttons and, if no price is held yet,
     * shows a spinner.
     */
    val isLoading = mutableStateOf(false)
    val retryCount = mutableStateOf(0)
    /**
     * Read by ScreenContent, so setting it to true removes the overlay on the next recomposition.
     */
    val isPurchased = mutableStateOf(false)

    fun productId(): String {
        return iapManager.getLansanoPackage()
    }

    /**
     * The manager records the purchase first. The state then flips, which drops the overlay from
     * ScreenContent.
     */
    fun markPurchased() {
        iapManager.markPurchased(productId())
        isPurchased.value = true
    }

    override fun onCreate(event: Bundle?) {
        super.onCreate(event)
        iapManager = AppContainer.requireTaskStore()

        // A top-level app is treated as purchased without asking the manager. Otherwise the
        // manager's stored purchase state decides.
        if (AppContainer.requireAppInfoProvider().getAppInfo().isTopLevel()) {
            isPurchased.value = true
        } else {
            isPurchased.value = iapManager.isProductPurchased(productId())
        }

        // The manager is handed this fragment here, and onDestroy sets onResult back to null.
        iapManager.onResult = { confirmed ->
            // false does nothing, and the toast shows only after markPurchased returns.
            if (confirmed) {
                markPurchased()
                // requireContext throws if the fragment is detached. Clearing onResult in
                // onDestroy keeps the manager from calling this after the fragment is gone.
                Toast.makeText(requireContext(), getString(R.string.stroke_unlocked), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        // ShowContent needs this activity type.
        val activity = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, not when the
            // view is detached, so it survives being detached and reattached.
            val strategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            this.setViewCompositionStrategy(strategy)
            setContent {
                AppUi.AppTheme {
                    ShowContent(activity, this@CalveraFragment) {
                        ScreenContent()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback that captures this fragment, so a late result cannot reach a
        // destroyed fragment.
        iapManager.onResult = null
    }

    /** The price of the stroke unlock, with the fallback "original price" when that is higher. */
    suspend fun loadPrice() {
        isLoading.value = true
        // The lookup runs on the IO dispatcher. Its result is cast to Product?, so a null result
        // takes the unavailable branch below.
        val product = withContext(Dispatchers.IO) {
            IapManagerLambda(2, iapManager, productId()).invokeSuspend()
        } as Product?
        if (product == null) {
            // The unavailable message goes into the same state as the price, so the overlay shows
            // it in the large price text. Clearing errorMessage hides the struck-through line.
            pendingError.value = getString(R.string.iap_price_unavailable)
            errorMessage.value = null
        } else {
            val formattedPrice = product.formattedPrice()
            val orderText = iapManager.createOrder("stroke", product, formattedPrice)
            pendingError.value = formattedPrice
            errorMessage.value = orderText as String?
        }
        isLoading.value = false
    }

    @Composable
    fun PurchaseOverlay() {
        val colors = ThemeProvider.LocalThemeColors.current
        // These remember the fragment's own state objects. Reading .value below subscribes the
        // overlay to updates that loadPrice makes from outside composition.
        val price = remember { pendingError }
        val originalPrice = remember { errorMessage }
        val loading = remember { isLoading }
        // Survives configuration changes, so the buttons stay disabled if the screen is recreated
        // mid-purchase.
        val purchasing = rememberSaveable { mutableStateOf(false) }

        // Runs once each time the overlay enters composition and is cancelled when the overlay
        // leaves, for example after markPurchased hides it.
        LaunchedEffect(Unit) { loadPrice() }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background.copy(alpha = 0.95f))
                // swallows touches so the content underneath stays locked
                .clickable(onClick = {})
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp),
                    tint = colors.primary
                )
                Text(
                    text = stringResource(R.string.stroke_lock_title),
                    color = colors.textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(R.string.stroke_lock_subtitle),
                    color = colors.textSecondary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The spinner shows only before any price is known. On a reload with a price
                // already held, for example "$2.99", the old price stays on screen while loading
                // is true.
                if (price.value == null && loading.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = colors.primary
                    )
                } else {
                    val original = originalPrice.value
                    if (original != null) {
                        Text(
                            text = stringResource(R.string.iap_original_price) + " " + original,
                            color = colors.textHint,
                            fontSize = 13.sp,
                            textDecoration = TextDecoration.LineThrough
                        )
                    }
                    // Shows an empty line when price is null and loading has finished.
                    Text(
                        text = price.value ?: "",
                        color = colors.primary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Text(
                    text = stringResource(R.string.iap_one_time_note),
                    color = colors.textSecondary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Keyed on the state and the fragment, so recompositions reuse the same action
                // object instead of making a new one each time.
                val purchaseClick = remember(purchasing, this@CalveraFragment) {
                    PurchaseClickAction(this@CalveraFragment, purchasing, 0)
                }
                Button(
                    onClick = purchaseClick,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !loading.value && !purchasing.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    )
                ) {
                    PurchaseButtonLabel(purchasing)
                }
                val restoreClick = remember(this@CalveraFragment, purchasing) {
                    PurchaseClickAction(this@CalveraFragment, purchasing, 1)
                }
                TextButton(
                    onClick = restoreClick,
                    enabled = !loading.value && !purchasing.value
                ) {
                    RestoreButtonLabel(colors)
                }
            }
        }
    }

    @Composable
    fun ScreenContent() {
        val tower = LocalHost.current
        val context2 = LocalContext.current
        val obj = ThemeProvider.LocalThemeColors.current

        // The fragment-owned isPurchased. PurchaseOverlay is drawn only while its value is false.
        val pendingsaveError1 = remember { isPurchased }
        val query = remember { mutableStateOf("") }
        // While false, a spinner covers the web view. It is handed to createIndexWebView together
        // with the query state.
        val updateOptions = remember { mutableStateOf(false) }
        // Shared between the top bar and the web view factory, so the top bar can reach the
        // WebView that createIndexWebView builds.
        val updatingId = remember { mutableStateOf<WebView?>(null) }

        val selectedTheme = AppSettings.lightDarkMode.collectAsState()
        val isDark = when (selectedTheme.value) {
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
            // follows the system night mode
            ThemeMode.SYSTEM -> (context2.resources.configuration.uiMode and 0x30) == 32
        }

        val background = obj.background
        val accent = obj.accent
        val textColor = obj.textPrimary

        Column(modifier = Modifier.fillMaxSize().background(background)) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = background,
                shadowElevation = 4.dp
            ) {
                IndexTopBar(tower, textColor, updatingId, obj, query)
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(background)
                    .imePadding()
                    .padding(0.dp)
            ) {
                // The factory is keyed on the theme state, the fragment and isDark, so the lambda
                // is rebuilt when dark mode flips.
                val factory = remember(selectedTheme, this@CalveraFragment, isDark) {
                    { ctx: android.content.Context ->
                        createIndexWebView(
                            ctx,
                            lazyViewModel,
                            updatingId,
                            selectedTheme,
                            isDark,
                            query,
                            updateOptions,
                        )
                    }
                }
                // Reapplies isDark and the selected theme to the existing WebView whenever the
                // update lambda changes.
                val update = remember(selectedTheme, isDark) {
                    { view: WebView -> updateIndexWebView(view, isDark, selectedTheme) }
                }
                AndroidView(
                    factory = factory,
                    modifier = Modifier.fillMaxSize(),
                    update = update
                )
                if (!updateOptions.value) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(background),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(48.dp),
                            color = accent
                        )
                    }
                }
                // Drawn last in the Box, so it sits above the web view and the loading spinner,
                // and its no-op clickable takes the touches meant for them.
                if (!pendingsaveError1.value) {
                    PurchaseOverlay()
                }
            }
        }
    }
}

/**
 * Kind 0 buys: it verifies the purchase first and lets PurchaseCompletion confirm or start the
 * purchase. Kind 1 restores. Both keep the buttons disabled until they end.
 */
class PurchaseClickAction(
    private val fragment: IapPurchaseFragment,
    private val purchasing: androidx.compose.runtime.MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    /**
     * Set before any work starts, so both overlay buttons disable at once and the buy label
     * becomes a spinner.
     */
    override fun invoke() {
        purchasing.value = true
        if (kind == 0) {
            // Runs in the fragment's lifecycle scope, so the coroutine is cancelled when the
            // fragment is destroyed.
            fragment.lifecycleScope.launch {
                try {
                    val verified = fragment.iapManager.verifyPurchase(fragment.productId())
                    // purchasing is cleared only when PurchaseCompletion calls the passed lambda,
                    // so the buttons stay disabled until it does.
                    PurchaseCompletion(verified, fragment) { purchasing.value = false }.complete()
                } catch (e: Exception) {
                    // Any exception from verifyPurchase or complete re-enables the buttons.
                    // Nothing is marked purchased.
                    purchasing.value = false
                }
            }
        } else {
            // Restore uses a callback instead of a coroutine. The callback always clears
            // purchasing and calls markPurchased only when restored is true.
            fragment.iapManager.restorePurchase(fragment.productId()) { restored ->
                purchasing.value = false
                if (restored) fragment.markPurchased()
            }
        }
    }
}

/** The buy label, or a spinner while a purchase runs. */
@Composable
fun PurchaseButtonLabel(purchasing: androidx.compose.runtime.MutableState<Boolean>) {
    if (purchasing.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary)
    } else {
        Text(text = stringResource(R.string.iap_buy))
    }
}

/**
 * Uses the theme's primary color so the restore text matches the buy button's container color.
 */
@Composable
fun RestoreButtonLabel(colors: app.calvera.theme.ThemeColors) {
    Text(text = stringResource(R.string.iap_restore), color = colors.primary)
}
