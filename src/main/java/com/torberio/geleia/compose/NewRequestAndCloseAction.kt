/*
 * Runs the new-request callback, then closes the drawer, as a no-argument action launched in the
 * given coroutine scope.
 */
package com.torberio.geleia.compose

import androidx.compose.material.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NewRequestAndCloseAction(
    private val scope: CoroutineScope,
    private val newRequest: () -> Unit,
    private val drawerState: DrawerState
) :
    () -> Unit {
    override operator fun invoke() {
        scope.launch {
            newRequest()
            // The drawer closes only once newRequest has returned.
            drawerState.close()
        }
    }
}
