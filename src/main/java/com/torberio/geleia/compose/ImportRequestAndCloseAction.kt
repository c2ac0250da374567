/*
 * Runs the import callback, then closes the drawer, as a no-argument action launched in the given
 * coroutine scope.
 */
package com.torberio.geleia.compose

import androidx.compose.material.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ImportRequestAndCloseAction(
    private val scope: CoroutineScope,
    private val importRequest: () -> Unit,
    private val drawerState: DrawerState
) :
    () -> Unit {
    override operator fun invoke() {
        scope.launch {
            importRequest()
            // Runs only if importRequest returns normally, since both calls share one coroutine.
            drawerState.close()
        }
    }
}
