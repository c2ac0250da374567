package com.torberio.geleia.domains

/** A variable of the requests file: {{name}} is replaced by value when its group is in use. */
data class RequestVar(
    val group: String = "DEFAULT",
    val name: String = "",
    val value: String = ""
)
