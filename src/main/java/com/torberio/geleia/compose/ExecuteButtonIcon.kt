package com.torberio.geleia.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Button content: Cancel while requesting, Send before any response is visible, and Refresh once
 * one is.
 */
private class ExecuteButtonIcon(
    private val requestingState: MutableState<Boolean>,
    private val responseVisibleState: MutableState<Boolean>,
) : Function3<RowScope, Composer?, Int, Unit> {
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    @Composable
    override fun invoke(buttonScope: RowScope, composer: Composer?, changed: Int) {
        // The icon is drawn unless the changed flags allow skipping and the composer is skipping.
        // In that case the whole group is skipped.
        if ((changed and 81) != 16 || !composer!!.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    868784937,
                    changed,
                    -1,
                    "com.torberio.geleia.compose.app.<anonymous>.<anonymous>.<anonymous> (App.kt:405)"
                )
            }
            // The icon and its description follow the same branches, so the label always matches
            // the picture.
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
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
