/*
 * Capsuled span for curly braces, with its opening and closing characters as compile-time
 * constants.
 */
package com.torberio.geleia.compose

class CurlyCapsuled(
    closed: Boolean,
    beginLine: Int,
    endLine: Int
) : Capsuled(
    closed, beginLine, endLine,

    ) {
    companion object {
        const val BEGIN_CHAR = '{'
        const val END_CHAR = '}'
    }
}
