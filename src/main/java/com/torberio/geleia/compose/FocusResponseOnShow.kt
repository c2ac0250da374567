/*
 * A callable that asks the given response FocusRequester for focus each time it is invoked.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.focus.FocusRequester

internal class FocusResponseOnShow(private val responseFocusRequest: FocusRequester) : () -> Unit {
    override fun invoke() {
        responseFocusRequest.requestFocus()
    }
}
