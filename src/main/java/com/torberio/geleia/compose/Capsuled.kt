/*
 * Base span with begin and end lines and a closed flag that callers can change.
 */
package com.torberio.geleia.compose

open class Capsuled(
    var closed: Boolean,
    val beginLine: Int,
    val endLine: Int
)
