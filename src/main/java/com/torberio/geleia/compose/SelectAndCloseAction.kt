/*
 * Selects the index fixed at construction, then closes the drawer, as a no-argument action
 * launched in the given coroutine scope.
 */
package com.torberio.geleia.compose

import androidx.compose.material.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SelectAndCloseAction(
    private val scope: CoroutineScope,
    private val selectIndex: (index: Int) -> Unit,
    private val index: Int,
    private val drawerState: DrawerState
) :
    () -> Unit {
    override operator fun invoke() {
        scope.launch {
            selectIndex(index)
            // Closes only after selectIndex(index) returns.
            drawerState.close()
        }
    }
}
