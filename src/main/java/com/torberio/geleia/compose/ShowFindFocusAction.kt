/*
 * Moves keyboard focus to the filter input field each time it is invoked.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.focus.FocusRequester

class ShowFindFocusAction(
    private val inputFilterFocusRequester:FocusRequester
): ()->Unit {

    override fun invoke() {
        inputFilterFocusRequester.requestFocus()

    }
}
