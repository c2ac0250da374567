/*
 * Waits 100 ms, then passes a focus request for the response to justTry.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

internal suspend fun focusResponseAfterDelay(responseFocusRequest: FocusRequester) {
    delay(100)
    justTry(FocusResponseRequest(responseFocusRequest))
}
