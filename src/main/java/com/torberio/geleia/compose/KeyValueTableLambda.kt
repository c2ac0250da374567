/*
 * An object that can be called as a function on a linked list of key–value pairs; calling it does
 * nothing.
 */
package com.torberio.geleia.compose

import com.torberio.geleia.utils.KeyStringValue
import java.util.LinkedList

internal object KeyValueTableLambda:(LinkedList<KeyStringValue>)-> Unit {
    override fun invoke(items: LinkedList<KeyStringValue>) {

    }
}
