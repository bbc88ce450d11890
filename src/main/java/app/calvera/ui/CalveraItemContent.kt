/*
 * Maps an integer kind to one piece of composable UI for settings-style lists. Invoking an
 * instance renders a title header, a tutorial label, a white back label, a 15 dp or 30 dp spacer,
 * or a white version label.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.header.showTitleHeader
import com.zalleren.android.R

// 列表项与按钮中使用的可组合内容，按 kind 区分
class CalveraItemContent(val kind: Int) {

    /**
     * Shared instances, one for each kind from 0 to 5. The constructor stays public, so instances
     * with other kinds can also be created.
     */
    companion object {
        val HeaderItem = CalveraItemContent(0)
        val ButtonItem = CalveraItemContent(1)
        val TextButtonItem = CalveraItemContent(2)
        val SpacerSmallItem = CalveraItemContent(3)
        val SpacerLargeItem = CalveraItemContent(4)
        val FooterTextItem = CalveraItemContent(5)
    }

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                showTitleHeader(0)
            }
            1 -> {
                Text(stringResource(R.string.settings_tutorial))
            }
            2 -> {
                Text(
                    text = stringResource(R.string.settings_back),
                    fontSize = 16.sp,
                    color = Color.White
                )
            }
            3 -> {
                Spacer(modifier = Modifier.height(15.dp))
            }
            4 -> {
                Spacer(modifier = Modifier.height(30.dp))
            }
            else -> {
                // Covers kind 5 and every value outside 0 to 4, so CalveraItemContent(9)() renders
                // the same version label as FooterTextItem.
                Text(
                    text = stringResource(R.string.menu_version_code),
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }

}
