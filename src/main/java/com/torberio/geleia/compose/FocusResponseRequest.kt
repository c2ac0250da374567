/*
 * Wraps the response FocusRequester as a () -> Unit that requests focus whenever it is invoked.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.focus.FocusRequester

internal class FocusResponseRequest(private val responseFocusRequest: FocusRequester) : () -> Unit {
    override fun invoke() {
        responseFocusRequest.requestFocus()
    }
}
