package com.torberio.geleia.domains

/**
 * The requests in drawer order. Each change builds a new instance, and instances are equal only to
 * themselves, so a state holding one changes even when a request was edited in place.
 */
class RequestList(requests: List<Request>) : List<Request> by requests
