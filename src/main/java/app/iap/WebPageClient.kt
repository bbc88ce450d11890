package app.iap

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment
import app.calvera.theme.ThemeMode
import app.calvera.ui.CalveraDetailFragment
import app.calvera.ui.CalveraWebFragment
import app.calvera.ui.WordDetailFragment
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.core.ChengyuPo
import app.lansano.ui.LansanoResultFragment
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity

private fun WebPageClient(
    variant: Int,
    ownerFragment: Fragment,
    isDarkMode: Boolean,
    themeMode: MutableState<ThemeMode>,
    webViewTitle: MutableState<String>,
    isPageLoaded: MutableState<Boolean>,
): WebViewClient = object : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (themeMode.value == ThemeMode.SYSTEM) return
            // This runs only when the theme is forced; the root element's class is replaced
            // outright, e.g. isDarkMode true gives force-dark and drops any class the page had
            // set.
            val className = if (isDarkMode) "force-dark" else "force-light"
            view?.evaluateJavascript(
                "document.documentElement.className='$className';", null
            )
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request without a URL is left to the WebView by returning false.
        val url = request?.url?.toString() ?: return false

        // zalleren links are always consumed, even for unknown actions or when handling throws, so
        // the WebView never tries to load them.
        if (url.startsWith("zalleren://")) {
            try {
                val uri = Uri.parse(url)
                val scheme = uri.scheme
                val action = uri.host
                val path = uri.path?.removePrefix("/") ?: ""
                when (variant) {
                    1 -> {
                        if (scheme == "zalleren" && action != null) {
                            when (action) {
                                "hanzi", "ciyu", "calvera" -> {
                                    if (path.isNotEmpty()) {
                                        if (action == "calvera") {
                                            val detailFragment = CalveraDetailFragment.newInstance(path)
                                            // Safe cast: if the context is not a
                                            // CalveraMainActivity, nothing is pushed.
                                            val activity = ownerFragment.context as? CalveraMainActivity
                                            activity?.pushFragment(detailFragment)
                                        } else {
                                            val detailFragment = WordDetailFragment.newInstance(path)
                                            val activity = ownerFragment.context as? CalveraMainActivity
                                            activity?.pushFragment(detailFragment)
                                        }
                                    }
                                }

                                "upgrade" -> {
                                    // The upgrade page is chosen only by whether the configured
                                    // script equals zht.
                                    val url0 =
                                        if (AppConfig.instance().script == "zht") "publish/CalveraZhtStandard-to-CalveraZhtPro.html" else "publish/CalveraZhsStandard-to-CalveraZhsPro.html"
                                    val upgradeFragment = CalveraWebFragment.newInstance(url0)
                                    val activity = ownerFragment.context as? CalveraMainActivity
                                    activity?.pushFragment(upgradeFragment)
                                }
                            }
                        }
                    }

                    else -> {
                        if (scheme == "zalleren" && (action == "hanzi" || action == "ciyu")) {
                            // 搜索条目需要的参数
                            val table = uri.getQueryParameter("type")
                            val code = uri.getQueryParameter("code")
                            var calvera = emptyList<ChengyuPo>()
                            // Entries are looked up only when both the type and code query
                            // parameters are present and non-empty; otherwise the result screen
                            // gets an empty list.
                            if (!table.isNullOrEmpty() && !code.isNullOrEmpty()) {
                                calvera = AppContainer.requireCalveraStore().loadEntries(table, code)
                            }
                            // 要跳转的词条
                            if (path.isNotEmpty()) {
                                val detailFragment = LansanoResultFragment.newInstance(path, calvera)
                                val activity = ownerFragment.context as? LansanoMainActivity
                                activity?.pushFragment(detailFragment, true, false)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        if (url.startsWith("market://")) {
            try {
                val pname = Uri.parse(url).getQueryParameter("id")
                if (!pname.isNullOrEmpty()) {
                    AppContainer.requireAppManager().openInStore(pname)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        // Every other scheme, http and https included, loads normally in the WebView.
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // 如果 themeMode 不是系统模式，切换主题颜色
        if (themeMode.value != ThemeMode.SYSTEM && view != null) {
            // isDarkMode is written into the script as true or false, and the typeof guard keeps
            // pages without switchTheme from throwing.
            val js = "if(typeof switchTheme === 'function') { switchTheme($isDarkMode); }"
            view.evaluateJavascript(js, null)
        }

        // 提取 title
        val title = view?.title
        // A blank title leaves the previous value in place, so a page without a title keeps
        // showing the last page's title.
        if (!title.isNullOrBlank()) {
            webViewTitle.value = title
        }

        // 标题尚未就绪时稍后再取一次
        if (webViewTitle.value.isEmpty() && view != null) {
            // One retry after 500 ms, made only while no title has ever been set; if the title is
            // still blank, it stays empty.
            view.postDelayed({
                val delayedTitle = view.title
                if (!delayedTitle.isNullOrBlank()) {
                    webViewTitle.value = delayedTitle
                }
            }, 500L)
        }

        // This is set true after every finished load, and nothing here sets it back to false.
        isPageLoaded.value = true
    }
}
