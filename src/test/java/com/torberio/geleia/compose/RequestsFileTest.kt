/*
 * Covers the requests drawer (listing, New, curl Import, delete, Save and rebuilding from a stored
 * command) and the RequestService functions behind it. Each UI test writes its own temporary
 * requests file through startApp, and saved() reads that file back with loadFileRequests, so the
 * file checks also show what the UI wrote. The UI helpers find controls by index or text: menu()
 * is the first clickable image and the run button is the second. The last tests call generateCurl,
 * parseCurl, restore and the save/load pair directly.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.services.RequestService
import com.torberio.geleia.utils.KeyStringValue
import java.awt.Window
import java.awt.event.WindowEvent
import java.util.LinkedList
import javax.swing.SwingUtilities
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class RequestsFileTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * more is pasted into the object as it stands, so it has to begin with a comma.
     */
    private fun req(name: String, url: String, more: String = "") = """{"name": "$name", "url": "$url"$more}"""
    /**
     * vars is the raw text of the variable objects placed inside the variables array.
     */
    private fun start(vararg reqs: String, vars: String = "") =
        rule.startApp("""{"variables": [$vars], "requests": [${reqs.joinToString()}]}""")
    /**
     * Index 0 opens the drawer; index 1 is the run button, which only a request with a stored
     * command shows.
     */
    private fun images() = rule.onAllNodes(hasContentDescription("") and hasClickAction())
    private fun menu() = images()[0].performClick()
    private fun drawerTitle() = rule.onNodeWithText("Requests")
    private fun urlField() = rule.onAllNodes(hasSetTextAction())[0]
    /**
     * Each drawer row has one node with the text x, which deletes that request, so the count
     * equals the number of requests.
     */
    private fun rows() = rule.onAllNodesWithText("x")
    private fun saved() = RequestService.loadFileRequests().second
    private fun kv(list: List<KeyStringValue>) = list.map { it.key to it.value }
    private fun tabShows(tab: String, vararg texts: String) {
        rule.onNodeWithText(tab).performClick()
        texts.forEach { rule.onNode(hasSetTextAction() and hasText(it)).assertExists() }
    }
    /**
     * The import dialog is a separate window, so whether it is open is judged by its Add Curl
     * button.
     */
    private fun dialogOpen() = rule.onAllNodesWithText("Add Curl").fetchSemanticsNodes().isNotEmpty()
    private fun openImport() {
        menu()
        rule.onNodeWithText("Import").performClick()
        rule.waitUntil(5000) { dialogOpen() }
        // The command is typed into the field whose text includes Import curl.
        rule.onNode(hasSetTextAction() and hasText("Import curl")).performTextInput(CURL)
    }

    @Test
    fun drawerListsRequestsLoadsTheClickedOneAndCloses() {
        // The second request has no name, so the drawer lists it by its URL.
        start(req("List", "http://h/list"), req("", "http://h/noname"))
        drawerTitle().assertIsNotDisplayed()
        menu()
        drawerTitle().assertIsDisplayed()
        // The name also appears outside the drawer, so index 1 is the drawer entry.
        rule.onAllNodesWithText("List")[1].assertIsDisplayed()
        rule.onNodeWithText("http://h/noname").assertIsDisplayed().performClick()
        drawerTitle().assertIsNotDisplayed()
        urlField().assertTextEquals("http://h/noname")
        menu()
        // The < button closes the drawer without loading anything.
        rule.onNodeWithText("<").performClick()
        drawerTitle().assertIsNotDisplayed()
    }

    @Test
    fun newAddsAnEmptyRequestAndLoadsIt() {
        start(req("A", "http://h/a"))
        menu()
        rule.onNodeWithText("New").performClick()
        // New adds a row and loads the empty request, so A now appears only in the drawer and Save
        // is enabled.
        rows().assertCountEquals(2)
        rule.onAllNodesWithText("A").assertCountEquals(1)
        urlField().assertTextEquals("")
        rule.onNodeWithText("Save").assertIsEnabled()
    }

    @Test
    fun importAddsTheCurlRequestAndClosingAddsNothing() {
        start(req("A", "http://h/a"))
        openImport()
        // The dialog is closed as its title-bar button would close it, through a WINDOW_CLOSING
        // event sent on the Swing thread.
        val dialog = Window.getWindows().first { it is ComposeDialog && it.isVisible }
        SwingUtilities.invokeAndWait { dialog.dispatchEvent(WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)) }
        rule.waitUntil(5000) { !dialogOpen() }
        // Closing adds no request and keeps A loaded.
        rows().assertCountEquals(1)
        urlField().assertTextEquals("http://h/a")

        openImport()
        rule.onNodeWithText("Add Curl").performClick()
        rule.waitUntil(5000) { !dialogOpen() }
        // Add Curl adds the parsed request as a second row and loads it, with method, headers and
        // data taken from the command.
        rows().assertCountEquals(2)
        urlField().assertTextEquals("http://h/items?page=2")
        rule.onNodeWithText("POST").assertExists()
        images().assertCountEquals(2) // the play button: the request keeps its command
        tabShows("Header", "Content-Type", "application/json", "X-Token", "t 1")
        tabShows("Data", """{"a": 1}""")
    }

    @Test
    fun deleteRemovesFromListAndFileAndLoadsANeighbour() {
        start(req("A", "http://h/a"), req("B", "http://h/b"), req("C", "http://h/c"))
        menu()
        // C is loaded first, so deleting it has to load a neighbour, here B.
        rule.onNodeWithText("C").performClick()
        menu()
        rows()[2].performClick()
        rule.onNodeWithText("C").assertDoesNotExist()
        urlField().assertTextEquals("http://h/b")
        // The deletion is already in the file without a Save.
        assertEquals(listOf("A", "B"), saved().map { it.name })
    }

    @Test
    fun deletingTheLastRequestLeavesOneNewRequest() {
        start(req("A", "http://h/a"))
        menu()
        // Deleting the only request leaves one new, empty request, and that is what the file
        // holds.
        rows()[0].performClick()
        rows().assertCountEquals(1)
        rule.onNodeWithText("A").assertDoesNotExist()
        urlField().assertTextEquals("")
        assertEquals(listOf(""), saved().map { it.url })
    }

    @Test
    fun saveWritesEveryRequestAndTheVariablesAndClearsTheMark() {
        start(
            req("A", "http://h/a"), req("B", "http://h/b", """, "method": "DELETE""""),
            vars = """{"group": "DEFAULT", "name": "host", "value": "h"}"""
        )
        // Save is enabled only once something has changed.
        rule.onNodeWithText("Save").assertIsNotEnabled()
        urlField().performTextReplacement("http://{{host}}/new?q=1")
        rule.onNodeWithText("Save").assertIsEnabled().performClick()
        rule.onNodeWithText("Save").assertIsNotEnabled()
        val (vars, requests) = RequestService.loadFileRequests()
        assertEquals(setOf(RequestVar("DEFAULT", "host", "h")), vars)
        // The variable reference is saved as typed, not filled in.
        assertEquals(listOf("http://{{host}}/new?q=1", "http://h/b"), requests.map { it.url })
        assertEquals(Method.DELETE, requests[1].method)
        // Saved requests lose their modified mark and store the curl command generated from them.
        assertEquals(false, requests[0].modified)
        assertEquals(RequestService.generateCurl(requests[0]), requests[0].curl)
    }

    @Test
    fun runRebuildsTheRequestFromItsCommand() {
        val command = "curl -X PUT 'http://h/r?x=1' -H 'Accept: text/plain' -d 'body'"
        // The stored command differs from the request's own URL, method, headers and data.
        start(req("Imp", "http://h/old", """, "command": "$command""""))
        // The run button stays disabled until the request is edited, and is disabled again after
        // running.
        images()[1].assertIsNotEnabled()
        urlField().performTextReplacement("http://h/edited")
        images()[1].assertIsEnabled().performClick()
        urlField().assertTextEquals("http://h/r?x=1")
        rule.onNodeWithText("PUT").assertExists()
        // Rebuilding from the command keeps the request's name.
        rule.onAllNodesWithText("Imp").assertCountEquals(2)
        images()[1].assertIsNotEnabled()
        tabShows("Header", "Accept", "text/plain")
        tabShows("Data", "body")
    }

    @Test
    fun generatedCurlParsesBackAndRestoreKeepsIdAndName() {
        val request = Request(
            "http://h/p?a=1&b=2", Method.PATCH, name = "N",
            headers = LinkedList(listOf(KeyStringValue("X-A", "it's"), KeyStringValue("Off", "1", true))),
            data = """{"k": "it's \"q\" \\ ${'$'}x"}"""
        )
        val parsed = RequestService.restore(request.copy(command = RequestService.generateCurl(request)))
        assertEquals(Method.PATCH, parsed.method)
        assertEquals("http://h/p?a=1&b=2", parsed.url)
        assertEquals(listOf("a" to "1", "b" to "2"), kv(parsed.params))
        // The disabled header is left out of the generated command.
        assertEquals(listOf("X-A" to "it's"), kv(parsed.headers))
        assertEquals(request.data, parsed.data)
        // The id and name come from the request itself, not from the command.
        assertEquals(request.id to "N", parsed.id to parsed.name)
    }

    @Test
    fun parseCurlQuotingAndLineBreaks() {
        val parsed = RequestService.parseCurl(
            "curl \\\n  --url \"http://h/a?q=\\\"v\\\"\" \\\r\n -H \"X-A: \\\$HOME \\n 'x'\" \\\n" +
                    "  -H X-B:\\ two --data-raw 'a \"b\" \\c'"
        )
        // --data-raw makes the request a POST; a bare URL with no data stays a GET.
        assertEquals(Method.POST, parsed.method)
        assertEquals("http://h/a?q=\"v\"", parsed.url)
        assertEquals(listOf("X-A" to "\$HOME \\n 'x'", "X-B" to "two"), kv(parsed.headers))
        assertEquals("a \"b\" \\c", parsed.data)
        assertEquals(Method.GET, RequestService.parseCurl("curl http://h/").method)
    }

    @Test
    fun savedFileLoadsBackWithItsVariables() {
        // A fresh folder with no file in it, so the save has to create the file.
        requestsFile(null)
        val vars = setOf(RequestVar("DEFAULT", "host", "h"), RequestVar("dev", "host", "d"))
        val requests = listOf(
            Request("http://{{host}}/a?p=1", Method.POST, name = "A", data = "{}", command = "curl x",
                headers = LinkedList(listOf(KeyStringValue("H", "v")))),
            Request("http://h/b", name = "B")
        )
        RequestService.saveFileRequests(vars, requests)
        val (loadedVars, loaded) = RequestService.loadFileRequests()
        assertEquals(vars, loadedVars)
        // Fields are compared one by one; on load the params are parsed again from the URL.
        assertEquals(requests.map { listOf(it.id, it.name, it.url, it.method, it.data, it.command) },
            loaded.map { listOf(it.id, it.name, it.url, it.method, it.data, it.command) })
        assertEquals(listOf("p" to "1"), kv(loaded[0].params))
        assertEquals(listOf("H" to "v"), kv(loaded[0].headers))
    }

    private companion object {
        /**
         * One header value is in double quotes and holds a space, so the parsed header must keep
         * it as t 1.
         */
        const val CURL = """curl -X POST 'http://h/items?page=2' -H 'Content-Type: application/json' -H "X-Token: t 1" -d '{"a": 1}'"""
    }
}
