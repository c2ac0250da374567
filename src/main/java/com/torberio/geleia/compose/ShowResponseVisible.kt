/*
 * Only sets responseVisible to true, without suspending.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState

internal suspend fun showResponseVisible(responseVisible: MutableState<Boolean>) {
    responseVisible.value = true
}
