package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Starts name editing and focuses the name field after a short delay, so the
 * field is in the composition when `requestFocus()` fires.
 */
internal class StartNameEditing(
    private val scope: CoroutineScope,
    private val editingName: MutableState<Boolean>,
    private val nameFocusRequest: FocusRequester,
) : () -> Unit {
    override fun invoke() {
        setEditingName(editingName, true)
        scope.launch {
            // Without this delay, focus may be requested before the name field's FocusRequester is
            // attached.
            delay(100)
            nameFocusRequest.requestFocus()
        }
    }
}
