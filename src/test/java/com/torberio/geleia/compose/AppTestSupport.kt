package com.torberio.geleia.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files

/** Points the requests file at a new temporary folder, holding [json] unless it is null. */
fun requestsFile(json: String?): File {
    val file = File(Files.createTempDirectory("geleia").toFile(), "requests.json")
    json?.let { file.writeText(it) }
    System.setProperty("geleia.file", file.path)
    return file
}

/** Composes the App as main() does, on a requests file holding [json]. */
fun ComposeContentTestRule.startApp(json: String?): File {
    val file = requestsFile(json)
    setContent { MaterialTheme { App() } }
    return file
}

/** A server on 127.0.0.1 that answers every call with [answer] (status, body) and keeps what it got. */
class TestServer(answer: (method: String, path: String, body: String) -> Pair<Int, String>) {
    val received = mutableListOf<String>()
    val headers = mutableListOf<Map<String, List<String>>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            received.add("${exchange.requestMethod} ${exchange.requestURI} $body".trim())
            headers.add(exchange.requestHeaders.toMap())
            val (status, out) = answer(exchange.requestMethod, exchange.requestURI.toString(), body)
            exchange.responseHeaders.add("Content-Type", "application/json")
            val bytes = out.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val base = "http://127.0.0.1:${server.address.port}"
    fun stop() = server.stop(0)
}
