/*
 * Shows a Compose purchase screen for a one-time unlock, hosted in a fragment. onCreate takes the
 * purchase manager from AppContainer and installs a result callback; onDestroy removes it. The
 * composables read the fragment's mutableStateOf fields, so loadPrice, the manager callback and
 * the UI share one set of state. loadPrice fills priceText and errorText, while isLoading and
 * isPurchased decide whether the spinner shows and whether the action buttons are enabled. Sign-in
 * status is read once, then read again on the first resume after the dialog starts WeChat auth.
 */
package app.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.calvera.AppContainer
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeProvider
import com.zalleren.android.platform.network.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zalleren.android.R

class PurchaseFragment : Fragment() {
    /**
     * Assigned in onCreate and used by every composable and by loadPrice, so it must be set before
     * onCreateView builds the screen, which the fragment lifecycle order provides.
     */
    lateinit var iapManager: PurchaseManager
    /**
     * Stays null until loadPrice writes it. While it is null and isLoading is true, a progress
     * indicator replaces the price.
     */
    val priceText = mutableStateOf<String?>(null)
    /**
     * Holds the value returned by createOrder. It is shown struck through beside the
     * original-price label, and null hides that line.
     */
    val errorText = mutableStateOf<String?>(null)
    val isLoading = mutableStateOf(false)
    /**
     * Set to true when Buy or Restore is tapped, before any result arrives. Together with
     * isLoading it disables all three action buttons.
     */
    val isPurchased = mutableStateOf(false)
    val isRestoring = mutableStateOf(false)
    val retryCount = mutableStateOf(0)

    companion object;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResult holds a single callback, so this assignment replaces any earlier one. onDestroy
        // sets it back to null, so the manager stops calling into this fragment once the fragment
        // is destroyed.
        iapManager = AppContainer.requireTaskStore()
        // Every result, success or failure, ends loading and posts both update events.
        iapManager.onResult = {
            isLoading.value = false
            sendPurchaseUpdate()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ComposeView(requireContext())
        // The composition is disposed only when the view tree's lifecycle is destroyed, not when
        // the view is merely detached. The state fields live on the fragment, so they outlast any
        // one composition.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent { app.ui.AppUi.AppTheme { PurchaseScreen() } }
        return view
    }

    @Composable
    fun PurchaseScreen() {
        // Paints the theme background under the whole body, so any area the body does not fill
        // still takes the theme color.
        val scheme = ThemeProvider.LocalThemeColors.current
        Surface(color = scheme.background) {
            PurchaseBody()
        }
    }

    @Composable
    fun PurchaseBody() {
        val scheme = ThemeProvider.LocalThemeColors.current
        val scrollState = rememberScrollState()
        // remember keeps the fragment's own state objects, not copies. Writes from loadPrice or
        // the result callback therefore recompose this body directly.
        val price = remember { priceText }
        val error = remember { errorText }
        val loading = remember { isLoading }
        val purchased = remember { isPurchased }
        // showDialog is plain remembered state and is lost when the activity is recreated. tried
        // is saveable, so the resume check still fires if the activity is recreated while WeChat
        // is in front.
        val showDialog = remember { mutableStateOf(false) }
        val tried = rememberSaveable { mutableStateOf(false) }
        // Read only when the body first enters composition. After that it changes only through the
        // resume observer below and the sign-out branch of the account button.
        val isLoggedIn = remember { mutableStateOf(iapManager.isLoggedIn()) }
        val lifecycleIdentity = LocalLifecycleOwner.current

        // Keyed on the lifecycle owner, so the observer is re-registered if the owner changes and
        // is removed on dispose. A newly added observer also receives catch-up events up to the
        // current state, so an owner that is already resumed delivers ON_RESUME at once.
        DisposableEffect(lifecycleIdentity) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && tried.value) {
                    // Clearing tried first means only the first resume after the dialog is
                    // confirmed re-reads the login state. Later resumes leave isLoggedIn alone.
                    tried.value = false
                    isLoggedIn.value = iapManager.isLoggedIn()
                }
            }
            lifecycleIdentity.lifecycle.addObserver(observer)
            onDispose { lifecycleIdentity.lifecycle.removeObserver(observer) }
        }

        // Keyed on Unit, so it runs on each entry into composition, not on recomposition. The
        // loading flag is set before the query and cleared when the price is known.
        LaunchedEffect(Unit) {
            isLoading.value = true
            // loadPrice does the product lookup on the IO dispatcher, and the buttons stay
            // disabled until isLoading is cleared.
            loadPrice()
            isLoading.value = false
        }

        Box(Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize().background(scheme.background).statusBarsPadding()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.iap_ciyu_title),
                        color = scheme.textPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Default)
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.iap_ciyu_subtitle),
                        color = scheme.textSecondary,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default)
                }
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The spinner needs both conditions. Once a price is known, it stays visible
                    // even if isLoading becomes true again.
                    if (price.value == null && loading.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(40.dp),
                            color = scheme.primary,
                            strokeWidth = 4.dp)
                    } else {
                        // The label and the value are joined with one space. For example, a
                        // createOrder result of "30.00" renders as the original-price string, then
                        // " 30.00", struck through.
                        error.value?.let { details ->
                            Text(
                                text = stringResource(R.string.iap_original_price) + " " + details,
                                color = scheme.textHint,
                                fontSize = 13.sp,
                                fontFamily = FontFamily.Default,
                                textDecoration = TextDecoration.LineThrough)
                        }
                        // A null price renders as an empty line rather than hiding the row, so the
                        // layout height stays the same.
                        Text(
                            text = price.value ?: "",
                            color = scheme.primary,
                            fontSize = 40.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = FontFamily.Default)
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.iap_one_time_note),
                        color = scheme.textSecondary,
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default)
                }

                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Recomputed on each recomposition from the two state values, so a change to
                    // either one enables or disables all three buttons together.
                    val actionsEnabled = !loading.value && !purchased.value
                    // isPurchased is set before the call, so the buttons are disabled within the
                    // same frame and a second tap cannot start another purchase. The product id
                    // comes from getCiyuClassName.
                    Button(
                        onClick = {
                            isPurchased.value = true
                            iapManager.startPurchase(getCiyuClassName(), BooleanResultHandler(this@PurchaseFragment, 0))
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = actionsEnabled,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = scheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary)) {
                        Text(text = stringResource(R.string.iap_buy))
                    }

                    // Follows the same steps as Buy, including setting isPurchased first, but
                    // calls restorePurchase with the same product id.
                    OutlinedButton(
                        onClick = {
                            isPurchased.value = true
                            iapManager.restorePurchase(getCiyuClassName(), BooleanResultHandler(this@PurchaseFragment, 1))
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = actionsEnabled,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = scheme.surface,
                            contentColor = scheme.primary),
                        border = BorderStroke(1.dp, scheme.primary)) {
                        Text(text = stringResource(R.string.iap_restore))
                    }

                    // When signed in, this launches the logout and sets isLoggedIn to false at
                    // once, without waiting for the logout to finish. When signed out, it only
                    // opens the explanation dialog; sign-in starts from the dialog's confirm
                    // button.
                    OutlinedButton(
                        onClick = {
                            if (isLoggedIn.value) {
                                LogoutCoroutine(iapManager).runLaunch()
                                isLoggedIn.value = false
                            } else {
                                showDialog.value = true
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        enabled = actionsEnabled,
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = scheme.surface,
                            contentColor = scheme.primary),
                        border = BorderStroke(1.dp, scheme.primary)) {
                        AccountButtonLabel(isLoggedIn.value)
                    }
                }

                Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
                    Text(
                        text = stringResource(R.string.iap_features_header),
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = scheme.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Default)
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each feature and note line is drawn by drawOptionRow, so the bullet
                        // style is defined in one place.
                        drawOptionRow(stringResource(R.string.iap_feature_words), scheme)
                        drawOptionRow(stringResource(R.string.iap_feature_pages), scheme)
                    }
                    // The Pro demo page of this edition.
                    TextButton(onClick = LansanoPageOpener(this@PurchaseFragment, 0)) {
                        Text(text = stringResource(com.zalleren.android.R.string.iap_demo_link), color = scheme.primary)
                    }
                }

                Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
                    Text(
                        text = stringResource(R.string.iap_notes_header),
                        modifier = Modifier.padding(bottom = 12.dp),
                        color = scheme.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Default)
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        drawOptionRow(stringResource(R.string.iap_note_account), scheme)
                        drawOptionRow(stringResource(R.string.iap_note_restore), scheme)
                    }
                }
            }
            // The dialog is drawn inside the Box after the scrolling column, so it sits above the
            // content.
            if (showDialog.value) {
                LoginExplanationDialog(
                    {
                        showDialog.value = false
                        // tried is set before WeChat auth starts. That way the resume that follows
                        // the return from WeChat re-reads the login state.
                        tried.value = true
                        iapManager.sendWeChatAuth()
                    },
                    { showDialog.value = false }
                )
            }
        }
    }

    @Composable
    fun drawOptionRow(text: String, scheme: ThemeColors) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(6.dp).background(scheme.primary, CircleShape))
            Spacer(Modifier.width(12.dp))
            Text(
                text = text,
                color = scheme.textSecondary,
                fontSize = 15.sp,
                fontFamily = FontFamily.Default)
        }
    }

    /**
     * The price of the words unlock, with the fallback "original price" beside it when that is
     * higher. An unknown product shows the "price unavailable" text.
     */
    suspend fun loadPrice() {
        // Only the lookup runs on Dispatchers.IO. The state writes below run after withContext
        // returns, on the caller's dispatcher, which is the composition's dispatcher when called
        // from the LaunchedEffect.
        val product = withContext(Dispatchers.IO) {
            IapManagerLambda(2, iapManager, getCiyuClassName()).invokeSuspend()
        } as Product?
        if (product == null) {
            priceText.value = getString(R.string.iap_price_unavailable)
            errorText.value = null
        } else {
            // The formatted price is computed once. The same string is passed to createOrder and
            // then shown as the price.
            val formattedPrice = product.formattedPrice()
            errorText.value = iapManager.createOrder("ciyu", product, formattedPrice) as String?
            priceText.value = formattedPrice
        }
        // Cleared on both the null-product path and the product path.
        isRestoring.value = false
    }

    @Composable
    fun AccountButtonLabel(isLoggedIn: Boolean) {
        // The label follows the argument, so it switches when isLoggedIn changes and the caller
        // recomposes.
        Text(text = stringResource(if (isLoggedIn) R.string.iap_sign_out else R.string.iap_sign_in))
    }

    /** Tells why WeChat sign-in is needed before it starts. */
    @Composable
    fun LoginExplanationDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
        // A tap outside the dialog and the Cancel button both call onDismiss. Neither sets tried,
        // so no resume re-check follows.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.iap_sign_in)) } },
            dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
            text = { Text(stringResource(R.string.iap_login_explanation)) },
        )
    }

    // The product id depends on the script variant ("zht") of the dictionary.
    fun getCiyuClassName(): String {
        // The edition is read on every call, and the match is exact, so any value other than "zht"
        // selects the Zhs id. Buy, Restore and loadPrice all use this id.
        return if (AppContainer.requireAppInfoProvider().getAppInfo().languageEdition == "zht") "com.zalleren.LansanoZhtStandard.Ciyu" else "com.zalleren.LansanoZhsStandard.Ciyu"
    }

    fun sendPurchaseUpdate() {
        // Posts an empty Bundle under two keys on the parent fragment manager, so listeners for
        // either key are notified. When no listener is registered for a key, the fragment manager
        // keeps the latest result until one is.
        parentFragmentManager.setFragmentResult("ciyu_purchase_update", Bundle())
        parentFragmentManager.setFragmentResult("lansano_home_purchase_updated", Bundle())
    }

    fun onShown() {}

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the callback here means later results no longer clear isLoading or post
        // updates through this fragment.
        iapManager.onResult = null
    }
}
