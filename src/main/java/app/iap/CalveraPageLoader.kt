/*
 * Click handler whose mode picks the action: opening a demo page in CalveraMainActivity, or
 * raising the purchase sheet and lowering it again when no logged-in IapManager is found.
 */
package app.iap

import androidx.compose.runtime.MutableState
import app.calvera.AppConfig
import app.calvera.ui.IndexFragments
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * 点击操作：模式 0 打开成语演示页面，其他模式重置状态并调用 IapManager
 */
class CalveraPageLoader(
    private val viewModel: CalveraPurchaseFragment,
    private val isLoading: MutableState<Boolean>,
    private val isShown: MutableState<Boolean>,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // 页面未加载中且弹窗未显示时，打开成语演示页面
                if (!isLoading.value && !CalveraPurchaseFragment.isSheetShown(isShown)) {
                    // Only the language code "zht" picks the Zht demo, and any other language
                    // picks the Zhs file.
                    val src = if (AppConfig.getInstance().language == "zht")
                        "publish/CalveraZhtPro-demo.html" else "publish/CalveraZhsPro-demo.html"
                    // When the activity is not a CalveraMainActivity, the fragment is built but
                    // never shown.
                    val fragment = IndexFragments.newInstance(src)
                    (viewModel.activity as? CalveraMainActivity)?.showFragment(fragment)
                }
            }
            else -> {
                // Loading is cleared and the sheet is raised before the manager check, so the
                // sheet stays up only when a manager exists and reports logged in.
                isLoading.value = false
                isShown.value = true
                val manager = viewModel.findIapManager()
                // 没有 IapManager 或调用未成功时收起
                if (manager == null || !manager.isLoggedIn()) {
                    isShown.value = false
                }
            }
        }
    }
}
