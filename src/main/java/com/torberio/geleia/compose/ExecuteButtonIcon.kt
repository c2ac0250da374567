/*
 * Shows the execute button's icon and its description from two shared states: Cancel while a
 * request is running, Send when no response is visible, and Refresh once a response is shown.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ExecuteButtonIcon(
    private val requestingState: MutableState<Boolean>,
    private val responseVisibleState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // Both arguments test the same two states in the same order, so the icon and its text stay
        // paired, and a running request wins over a visible response.
        Icon(
            if (readRequesting(requestingState)) Icons.Default.Cancel else if (!readResponseVisible(
                    responseVisibleState
                )
            ) Icons.Default.Send else Icons.Default.Refresh,
            if (readRequesting(requestingState)) "Cancel" else if (!readResponseVisible(
                    responseVisibleState
                )
            ) "Execute" else "Refresh"
        )
    }
}
