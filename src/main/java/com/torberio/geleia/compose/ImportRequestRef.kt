/*
 * Adapts importRequest into a no-argument callback by capturing the import dialog's visibility
 * state.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState

internal class ImportRequestRef(private val showImportDialogState: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        importRequest(showImportDialogState)
    }
}
