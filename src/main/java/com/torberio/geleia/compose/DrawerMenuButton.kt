/*
 * Shows a menu icon button whose click closes the given drawer. DrawerState.close suspends while
 * the drawer animates, so the click launches it in the caller's coroutine scope instead of calling
 * it directly from the non-suspending onClick.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DrawerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun RowScope.DrawerMenuButton(
    scope: CoroutineScope,
    drawerState: DrawerState
) {
    IconButton(onClick = {
        scope.launch {
            drawerState.close()
        }
    }) {
        Icon(
            Icons.Default.Menu,
            contentDescription = null
        )
    }
}
