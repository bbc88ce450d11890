/*
 * Click handler for the Lansano purchase screen. Mode 0 opens the demo dictionary page for the
 * current language edition, and every other mode sends a back press through the host activity's
 * dispatcher.
 */
package app.iap

import app.calvera.AppContainer
import app.lansano.ui.IndexFragmentFactory
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * 简单的点击操作：模式 0 打开字典演示页面，其他模式交给宿主 Activity 处理
 */
class LansanoPageOpener(
    private val viewModel: PurchaseFragment,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // 根据语言选择字典 HTML 文件
                val lang = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
                // Only the edition "zht" selects the Zht file, and any other edition falls back to
                // Zhs.
                val file = if (lang == "zht") "publish/LansanoZhtPro-demo.html" else "publish/LansanoZhsPro-demo.html"
                // Nothing opens when the host is not a LansanoMainActivity.
                val mainActivity = viewModel.activity as? LansanoMainActivity
                if (mainActivity != null) {
                    val fragment = IndexFragmentFactory.newInstance(file)
                    mainActivity.showFragment(fragment, true, false)
                }
            }
            else -> {
                // requireActivity throws when the fragment is not attached, whereas mode 0 simply
                // skips when the activity has the wrong type.
                viewModel.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
