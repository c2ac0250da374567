/*
 * A Capsuled that passes its constructor values straight through and adds square-bracket delimiter
 * constants.
 */
package com.torberio.geleia.compose

class SquareCapsuled(
    closed: Boolean,
    beginLine:Int,
    endLine:Int
): Capsuled(closed,beginLine,endLine) {
    companion object{
        const val BEGIN_CHAR='['
        const val END_CHAR=']'
    }
}
