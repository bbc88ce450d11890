/*
 * Lays out a vertically scrolling column of fixed labels from string resources: two bold headings,
 * each followed by an indented group of two smaller lines. Headings use the primary text color at
 * 16 sp and the sub-lines the secondary color at 14 sp, each multiplied by the scale fs.
 * BlankTitle draws an empty semi-bold text in title style at 18 sp times fs.
 */
package app.lansano.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

@Composable
fun TextStackContent(themeColors: ThemeColors, fs: Float) {
    // rememberScrollState keeps the scroll position across recompositions, so content taller than
    // the screen can still be reached.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            stringResource(R.string.label_radical),
            modifier = Modifier.padding(bottom = 8.dp),
            color = themeColors.primaryText,
            fontSize = 16.sp * fs,
            fontWeight = FontWeight.Bold,
        )
        // The 8 dp start padding indents the sub-lines under their heading, and the 16 dp bottom
        // padding separates this group from the next heading.
        Column(modifier = Modifier.padding(start = 8.dp, bottom = 16.dp)) {
            Text(
                stringResource(R.string.label_result),
                modifier = Modifier.padding(bottom = 4.dp),
                color = themeColors.secondaryText,
                fontSize = 14.sp * fs,
            )
            Text(
                stringResource(R.string.label_etymology),
                modifier = Modifier.padding(bottom = 4.dp),
                color = themeColors.secondaryText,
                fontSize = 14.sp * fs,
            )
        }
        Text(
            stringResource(R.string.label_chinese),
            modifier = Modifier.padding(bottom = 8.dp),
            color = themeColors.primaryText,
            fontSize = 16.sp * fs,
            fontWeight = FontWeight.Bold,
        )
        // This group has no bottom padding because it is the last item in the column.
        Column(modifier = Modifier.padding(start = 8.dp)) {
            Text(
                stringResource(R.string.label_result2),
                modifier = Modifier.padding(bottom = 4.dp),
                color = themeColors.secondaryText,
                fontSize = 14.sp * fs,
            )
            Text(
                stringResource(R.string.label_origin),
                modifier = Modifier.padding(bottom = 4.dp),
                color = themeColors.secondaryText,
                fontSize = 14.sp * fs,
            )
        }
    }
}

@Composable
fun BlankTitle(themeColors: ThemeColors, fs: Float) {
    // With fs at 1.5 the size is 27 sp, which sets the line height this empty text takes up.
    Text(
        "",
        color = themeColors.primaryText,
        fontSize = 18.sp * fs,
        fontWeight = FontWeight.SemiBold,
    )
}
