/*
 * A no-argument function object that closes the response popup by setting its shared flag to
 * false.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState

class DismissResponsePopup(private val responseInPopup: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        responseInPopup.value = false
    }
}
