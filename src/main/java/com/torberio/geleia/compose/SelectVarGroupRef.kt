/*
 * Turns selectVarGroup into a one-argument callback that applies the chosen group to the captured
 * state.
 */
package com.torberio.geleia.compose

import androidx.compose.runtime.MutableState

internal class SelectVarGroupRef(
    private val varGroupState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(group: String) {
        selectVarGroup(varGroupState, group)
    }
}
