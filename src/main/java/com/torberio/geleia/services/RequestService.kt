package com.torberio.geleia.services

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.torberio.geleia.domains.HttpVersion
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestList
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.domains.Response
import com.torberio.geleia.domains.StatusCode
import com.torberio.geleia.utils.KeyStringValue
import com.torberio.geleia.utils.enabled
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.LinkedList

/** Sends requests, turns them into curl commands and back, and keeps them in the requests file. */
object RequestService {

    private class RequestsFile(
        val variables: Set<RequestVar> = setOf(),
        val requests: List<Request> = listOf()
    )

    private val client = HttpClient.newHttpClient()

    private val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create()

    /** The requests file; the system property geleia.file points it elsewhere. */
    val requestsFile: File
        get() = File(System.getProperty("geleia.file") ?: "${System.getProperty("user.home")}/.geleia/requests.json")

    /** Runs [request] with [vars] put in for {{name}}; a call that fails gives a Response telling the error. */
    fun makeRequest(request: Request, vars: Map<String, String>, id: Int): Response {
        val fill = { text: String -> vars.entries.fold(text) { filled, (name, value) -> filled.replace("{{$name}}", value) } }
        return try {
            val query = request.params.enabled().joinToString("&") { fill(it.key) + "=" + fill(it.value) }
            val builder = HttpRequest.newBuilder(URI.create(fill(request.url.substringBefore('?')) + if (query.isEmpty()) "" else "?$query"))
            request.headers.enabled().forEach { builder.header(fill(it.key), fill(it.value)) }
            val body = request.data?.takeIf { it.isNotEmpty() }?.let { HttpRequest.BodyPublishers.ofString(fill(it)) }
            val response = client.send(
                builder.method(request.method.value, body ?: HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString()
            )
            Response(
                id = id,
                statusCode = StatusCode(response.statusCode()),
                version = if (response.version() == HttpClient.Version.HTTP_2) HttpVersion.HTTP_2 else HttpVersion.HTTP_1_1,
                contentType = response.headers().firstValue("content-type").orElse(null),
                headers = response.headers().map().flatMap { (name, values) -> values.map { "$name: $it" } },
                data = prettyJson(response.body())
            )
        } catch (ex: Exception) {
            Response(id = id, error = "${request.method.value} ${fill(request.url)} failed: $ex")
        }
    }

    /** A JSON object or array pretty-printed, each block opening at the end of its line; other text as it is. */
    private fun prettyJson(body: String): String = try {
        JsonParser.parseString(body).takeIf { it.isJsonObject || it.isJsonArray }?.let { gson.toJson(it) } ?: body
    } catch (ex: Exception) {
        body
    }

    /** The DEFAULT group's variables, overridden by those of [group]. */
    fun separateVars(vars: Set<RequestVar>, group: String): Map<String, String> =
        vars.filter { it.group == "DEFAULT" }.associate { it.name to it.value } +
                vars.filter { it.group == group }.associate { it.name to it.value }

    fun generateCurl(request: Request): String {
        val quote = { text: String -> "'" + text.replace("'", "'\\''") + "'" }
        return (listOf("curl -X ${request.method.value} ${quote(request.url)}") +
                request.headers.enabled().map { "-H ${quote("${it.key}: ${it.value}")}" } +
                listOfNotNull(request.data?.takeIf { it.isNotEmpty() }?.let { "--data-raw ${quote(it)}" }))
            .joinToString(" \\\n  ")
    }

    /** The request a curl command describes: method, URL and its query, headers and data; [command] keeps the text. */
    fun parseCurl(command: String): Request {
        val words = shellWords(command)
        var method: Method? = null
        var url = ""
        var data: String? = null
        val headers = LinkedList<KeyStringValue>()
        var i = 0
        while (i < words.size) {
            val word = words[i++]
            when {
                word in listOf("-X", "--request") -> method = Method.find(words.getOrElse(i++) { "" })
                word in listOf("-H", "--header") -> words.getOrNull(i++)?.let {
                    headers.add(KeyStringValue(it.substringBefore(':').trim(), it.substringAfter(':', "").trim()))
                }
                word in listOf("-d", "--data", "--data-raw", "--data-binary", "--data-ascii") -> data = words.getOrNull(i++)
                word == "--url" -> url = words.getOrElse(i++) { "" }
                word == "curl" && i == 1 -> {}
                !word.startsWith("-") && url.isEmpty() -> url = word
            }
        }
        return Request(url, method ?: if (data != null) Method.POST else Method.GET, headers = headers, data = data, command = command)
    }

    /** Splits a shell command into words: single and double quotes, backslash escapes and line breaks. */
    private fun shellWords(command: String): List<String> {
        val words = mutableListOf<String>()
        val word = StringBuilder()
        var inWord = false
        var quote: Char? = null
        var i = 0
        while (i < command.length) {
            val c = command[i++]
            when {
                quote == '\'' -> if (c == '\'') quote = null else word.append(c)
                c == '\\' && i < command.length -> command[i++].let {
                    if (it != '\n' && it != '\r') word.append(if (quote == '"' && it !in "\"\\$`") "\\$it" else "$it")
                    else if (it == '\r' && command.getOrNull(i) == '\n') i++
                    inWord = inWord || it != '\n' && it != '\r'
                }
                quote == '"' -> if (c == '"') quote = null else word.append(c)
                c == '\'' || c == '"' -> { quote = c; inWord = true }
                c.isWhitespace() -> if (inWord) { words.add(word.toString()); word.clear(); inWord = false }
                else -> { word.append(c); inWord = true }
            }
        }
        if (inWord) words.add(word.toString())
        return words
    }

    /** [request] rebuilt from the curl command it was imported from, keeping its id and name. */
    fun restore(request: Request): Request =
        request.command?.let { parseCurl(it).copy(id = request.id, name = request.name) } ?: request

    fun saveFileRequests(vars: Set<RequestVar>, requests: List<Request>) {
        requestsFile.absoluteFile.parentFile.mkdirs()
        requestsFile.writeText(gson.toJson(RequestsFile(vars, requests)))
    }

    /** The variables and requests of the requests file; with no file, no variables and one new request. */
    fun loadFileRequests(): Pair<Set<RequestVar>, RequestList> {
        val file = if (requestsFile.exists()) gson.fromJson(requestsFile.readText(), RequestsFile::class.java) else RequestsFile()
        // A copy takes the URL and params as read, so the request starts with them in step.
        return file.variables to RequestList(file.requests.map { it.copy() }.ifEmpty { listOf(Request()) })
    }
}
