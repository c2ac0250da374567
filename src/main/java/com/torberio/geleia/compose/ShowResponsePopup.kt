/*
 * A callable that raises the popup flag and then starts a delayed request for focus on the
 * response.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

import kotlin.concurrent.thread

internal class ShowResponsePopup(
    private val responseInPopup: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val responseFocusRequest: FocusRequester
) : () -> Unit {
    override fun invoke() {
        responseInPopup.value = true
        // Starts a new thread that only launches the delayed focus coroutine in scope.
        thread(block = LaunchFocusResponse(scope, responseFocusRequest))
    }
}
