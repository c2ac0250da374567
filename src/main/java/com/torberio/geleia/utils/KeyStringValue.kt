package com.torberio.geleia.utils

import java.util.concurrent.atomic.AtomicInteger

private val lastIndex = AtomicInteger()

/** One row of a key/value table. A copy keeps its index, which is unique per row while the program runs. */
data class KeyStringValue(
    val key: String = "",
    val value: String = "",
    val disabled: Boolean? = null,
    @Transient val index: Int = lastIndex.incrementAndGet()
)

/** The rows that are sent: not disabled, with a key. */
fun List<KeyStringValue>.enabled() = filter { it.disabled != true && it.key.isNotBlank() }
