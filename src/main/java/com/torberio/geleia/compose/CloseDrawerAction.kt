/*
 * Wraps a DrawerState as a suspending function of a CoroutineScope that closes the drawer when
 * invoked; the scope is not used.
 */
package com.torberio.geleia.compose

import androidx.compose.material.DrawerState
import kotlinx.coroutines.CoroutineScope

internal class CloseDrawerAction(
    private val drawerState: DrawerState
):suspend (CoroutineScope) -> Unit{
    override suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.close()
    }
}
