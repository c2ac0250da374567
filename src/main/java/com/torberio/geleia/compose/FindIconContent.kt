/*
 * Draws a filter icon whose tint depends on the usingFindPath state, packaged as an object that
 * fits anywhere a @Composable () -> Unit slot is expected.
 */
package com.torberio.geleia.compose

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class FindIconContent(
    private val usingFindPath:MutableState<Boolean>
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Primary colour when the flag reports true, onPrimary otherwise.
        val iconColor = if (isUsingFindPath(usingFindPath)){
            MaterialTheme.colors.primary
        } else {
            MaterialTheme.colors.onPrimary
        }
        Icon(Icons.Default.FilterAlt,"FindPath", tint = iconColor)
    }
}
