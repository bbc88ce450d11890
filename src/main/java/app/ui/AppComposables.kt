package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.calvera.theme.ThemeProvider

object AppComposables {
    /** Plain background of the home screens in the theme's background colour. */
    @Composable
    fun HomeBackground(modifier: Modifier) {
        Box(modifier = modifier.background(ThemeProvider.LocalThemeColors.current.background))
    }
}
