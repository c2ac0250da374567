/*
 * A singleton no-argument callback whose invoke does nothing and returns immediately.
 */
package com.torberio.geleia.compose

/** Does nothing. */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
