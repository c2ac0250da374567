/*
 * Binds a delete callback to an index fixed at construction, so a caller can run it as a
 * no-argument action launched in the given coroutine scope.
 */
package com.torberio.geleia.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteRequestAction(
    private val scope: CoroutineScope,
    private val deleteRequest: (index: Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override operator fun invoke() {
        scope.launch {
            deleteRequest(index)
        }
    }
}
