package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState

/** Commits the edit — the change is already applied; keep the updated name. */
internal class StopNameEditing(private val editingName: MutableState<Boolean>) : () -> Unit {
    /**
     * Only leaves edit mode; originalName is left unchanged here.
     */
    override fun invoke() { setEditingName(editingName, false) }
}
