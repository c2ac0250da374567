package com.torberio.geleia.domains

/** HTTP methods in the order the method picker lists them; short is the drawer's label. */
enum class Method(val value: String, val short: String) {
    GET("GET", "GET"),
    POST("POST", "POST"),
    PUT("PUT", "PUT"),
    PATCH("PATCH", "PTCH"),
    DELETE("DELETE", "DEL"),
    HEAD("HEAD", "HEAD"),
    OPTIONS("OPTIONS", "OPT");

    companion object {
        fun find(value: String): Method? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
