/*
 * Adapts opening the scaffold drawer into a plain no-argument callback for click handlers.
 */
package com.torberio.geleia.compose

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens the scaffold drawer. */
internal class OpenDrawerAction(
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : () -> Unit {
    override fun invoke() {
        // Opening the drawer suspends, so it runs in a launched coroutine and invoke returns
        // before the drawer is open.
        scope.launch { scaffoldState.drawerState.open() }
    }
}
