/*
 * A callable that launches focusResponseAfterDelay in the given scope, so the 100 ms wait suspends
 * that coroutine instead of blocking the caller.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchFocusResponse(
    private val scope: CoroutineScope,
    private val responseFocusRequest: FocusRequester
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            focusResponseAfterDelay(responseFocusRequest)
        }
    }
}
