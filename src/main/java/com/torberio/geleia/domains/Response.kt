package com.torberio.geleia.domains

/** Status of a response: code, reason name and the text the bottom bar shows, e.g. "404 Not Found". */
data class StatusCode(val code: Int, val name: String = REASONS[code] ?: "") {
    val value: String get() = "$code $name".trim()

    companion object {
        private val REASONS = mapOf(
            100 to "Continue", 101 to "Switching Protocols", 200 to "OK", 201 to "Created", 202 to "Accepted",
            204 to "No Content", 206 to "Partial Content", 301 to "Moved Permanently", 302 to "Found",
            303 to "See Other", 304 to "Not Modified", 307 to "Temporary Redirect", 308 to "Permanent Redirect",
            400 to "Bad Request", 401 to "Unauthorized", 403 to "Forbidden", 404 to "Not Found",
            405 to "Method Not Allowed", 406 to "Not Acceptable", 408 to "Request Timeout", 409 to "Conflict",
            410 to "Gone", 413 to "Content Too Large", 415 to "Unsupported Media Type",
            422 to "Unprocessable Content", 429 to "Too Many Requests", 500 to "Internal Server Error",
            501 to "Not Implemented", 502 to "Bad Gateway", 503 to "Service Unavailable", 504 to "Gateway Timeout"
        )
    }
}

/**
 * The answer to the request sent with [id]. A call that failed has no status and tells its [error].
 */
data class Response(
    val id: Int,
    val statusCode: StatusCode? = null,
    val version: HttpVersion? = null,
    val contentType: String? = null,
    val headers: List<String> = listOf(),
    val data: String? = null,
    val error: String? = null
)
