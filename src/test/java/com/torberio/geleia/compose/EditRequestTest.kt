/*
 * Drives the whole App through the Compose test rule to edit one request loaded from a temporary
 * requests file, then checks what a local TestServer receives when Execute is clicked. Each test
 * also reads values back from the on-screen fields. The helpers find fields, buttons and toggles
 * by their position in tree order, so the tests depend on the layout: the URL field first, then
 * the table's keys, then its values. The last test calls Request directly to pin down how its
 * query string and params table stay in step.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.utils.KeyStringValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import java.util.LinkedList

class EditRequestTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Each test class instance has its own server, which answers every call with 200 and an empty
     * object; the tests only look at what it received.
     */
    private val server = TestServer { _, _, _ -> 200 to "{}" }

    @After
    fun stop() = server.stop()

    /**
     * The request is always named Users; extra is pasted into the JSON object as it stands, so it
     * has to begin with a comma.
     */
    private fun start(url: String, extra: String = "") =
        rule.startApp("""{"requests":[{"name":"Users","url":"${server.base}$url"$extra}]}""")

    /**
     * Every node that accepts text, in tree order; with a query or header table open this is URL,
     * the table's keys, then its values.
     */
    private fun fields() = rule.onAllNodes(hasSetTextAction())
    private fun urlShows(url: String) = fields()[0].assertTextEquals(server.base + url)
    /**
     * The index counts matching nodes in tree order, so a node added or removed before the wanted
     * one shifts which one is clicked.
     */
    private fun topButton(i: Int) = rule.onAllNodes(hasContentDescription(""))[i].performClick()
    /**
     * Buttons with neither text nor content description; in these tests each one deletes a table
     * row, in row order.
     */
    private fun deleteButtons() = rule.onAllNodes(
        SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription)
    )

    private fun execute(): String {
        rule.onNodeWithContentDescription("Execute").performClick()
        // Waits at most 5 s for the call to reach the server; single() then fails if more than one
        // call came in, so each test may execute only once.
        rule.waitUntil(5000) { server.received.isNotEmpty() }
        return server.received.single()
    }

    @Test
    fun renameKeepsTheNameOrRevertsToTheLoadedOne() {
        start("/a")
        // Double-clicking the shown name turns it into a text field.
        rule.onAllNodesWithText("Users")[0].performTouchInput { doubleClick() }
        rule.onNode(hasSetTextAction() and hasText("Users")).performTextReplacement("Accounts")
        // Two nodes now read Accounts: the field being edited and another place where the name is
        // shown.
        rule.onAllNodesWithText("Accounts").assertCountEquals(2)
        // While renaming, this button keeps the new name: the text stays but is no longer
        // editable.
        topButton(1)
        rule.onAllNodesWithText("Accounts").assertCountEquals(2)
        rule.onAllNodes(hasSetTextAction() and hasText("Accounts")).assertCountEquals(0)
        // Several renames, then cancel: back to the name as loaded, not the one kept before.
        rule.onAllNodesWithText("Accounts")[0].performTouchInput { doubleClick() }
        val name = fields().onLast().assertTextEquals("Accounts")
        name.performTextReplacement("Other")
        // Text input appends, so the name becomes Others.
        name.performTextInput("s")
        rule.onAllNodesWithText("Others").assertCountEquals(2)
        // This button cancels the rename.
        topButton(2)
        rule.onAllNodesWithText("Users").assertCountEquals(2)
        rule.onAllNodes(hasSetTextAction() and hasText("Users")).assertCountEquals(0)
    }

    @Test
    fun anEmptyNameIsRenamedByADoubleClickWhereItStands() {
        // With an empty name there is no text to double-click, so the click is placed beside the
        // first matched node instead.
        rule.startApp("""{"requests":[{"name":"","url":"${server.base}/e"}]}""")
        val fieldCount = fields().fetchSemanticsNodes().size
        // The click lands 30 dp right of that node, halfway down it; the Dp values become pixels
        // inside the touch-input scope.
        val menu = rule.onAllNodes(hasContentDescription(""))[0].getUnclippedBoundsInRoot()
        rule.onRoot().performTouchInput {
            doubleClick(Offset((menu.right + 30.dp).toPx(), ((menu.top + menu.bottom) / 2).toPx()))
        }
        // Exactly one new text field, the rename field, shows that the double-click hit the name.
        fields().assertCountEquals(fieldCount + 1)
        fields().onLast().performTextInput("Named")
        topButton(1)
        rule.onAllNodesWithText("Named").assertCountEquals(2)
        rule.onAllNodes(hasSetTextAction() and hasText("Named")).assertCountEquals(0)
    }

    @Test
    fun methodDropDownChangesTheMethod() {
        start("/m")
        rule.onNodeWithText("GET").performClick()
        // The open menu lists every Method value; onFirst allows one value to appear both in the
        // menu and on the button.
        Method.values().forEach { rule.onAllNodesWithText(it.value).onFirst().assertExists() }
        rule.onNodeWithText("DELETE").assertIsDisplayed()
        rule.onNodeWithText("POST").performClick()
        // Once POST is chosen, no node shows GET, so the menu has closed.
        rule.onNodeWithText("GET").assertDoesNotExist()
        rule.onNodeWithText("POST").assertIsDisplayed()
        // The request had no body, so the recorded line is just the method and path.
        assertEquals("POST /m", execute())
    }

    @Test
    fun queryInTheUrlFillsTheParamsAndRowsRebuildTheUrl() {
        start("/q")
        // Typing a query into the URL fills the params table: two parsed rows plus a blank row for
        // the next key.
        fields()[0].performTextReplacement("${server.base}/q?page=1&size=10")
        // URL, keys (page, size, blank), values (1, 10, blank)
        listOf("page", "size", "", "1", "10", "").forEachIndexed { i, t -> fields()[i + 1].assertTextEquals(t) }
        // Field 5 is the value of the size row (URL 0, keys 1 to 3, values 4 to 6), and editing it
        // rewrites the URL.
        fields()[5].performTextReplacement("20")
        urlShows("/q?page=1&size=20")
        // Unticking the page row removes it from the URL while the row stays in the table.
        rule.onAllNodes(isToggleable())[0].performClick()
        urlShows("/q?size=20")
        // Deleting the size row leaves only the disabled page row, so the URL has no query at all.
        deleteButtons()[1].performClick()
        urlShows("/q")
        // The disabled row is still there as the first key.
        fields()[1].assertTextEquals("page")
        // Ticking it again brings page=1 back into the URL and into the request that is sent.
        rule.onAllNodes(isToggleable())[0].performClick()
        urlShows("/q?page=1")
        assertEquals("GET /q?page=1", execute())
    }

    @Test
    fun headersTableEditsAndExecuteSendsTheEnabledOnes() {
        start("/h")
        // The Header tab shows the same kind of key/value table.
        rule.onNodeWithText("Header").performClick()
        // Each key typed adds a blank row: fields are URL, keys 1..n, values n+1..2n.
        fields()[1].performTextReplacement("X-One")
        fields()[2].performTextReplacement("X-Two")
        fields()[3].performTextReplacement("X-Three")
        // After three keys there are four rows, so the values start at field 5: field 5 is X-One,
        // 6 is X-Two and 7 is X-Three.
        fields()[5].performTextReplacement("1")
        fields()[6].performTextReplacement("2")
        fields()[7].performTextReplacement("3")
        fields()[5].performTextReplacement("11")
        // The second row's toggle disables X-Two.
        rule.onAllNodes(isToggleable())[1].performClick()
        // The third delete button removes X-Three, so field 3 is now the blank row.
        deleteButtons()[2].performClick()
        fields()[3].assertTextEquals("")
        execute()
        // The JDK server changes the case of header names (see X-on in ExecuteTest), so the names
        // are lowercased before lookup.
        val sent = server.headers.single().mapKeys { it.key.lowercase() }
        assertEquals(listOf("11"), sent["x-one"])
        // A disabled header is not sent, and neither is a deleted one.
        assertEquals(null, sent["x-two"])
        assertEquals(null, sent["x-three"])
    }

    @Test
    fun dataFieldKeepsTheBodyAndExecuteSendsIt() {
        // The request is loaded as a POST, so its body is sent.
        start("/d", ""","method":"POST"""")
        rule.onNodeWithText("Data").performClick()
        fields()[1].performTextInput("""{"a": 1}""")
        // Switching to another tab and back must not lose the typed body.
        rule.onNodeWithText("Header").performClick()
        rule.onNodeWithText("Data").performClick()
        fields()[1].assertTextEquals("""{"a": 1}""")
        // The server records method, path and body on one line.
        assertEquals("""POST /d {"a": 1}""", execute())
    }

    private fun pairs(r: Request) = r.params.map { it.key to it.value }

    @Test
    fun queryRulesOfRequest() {
        // Each pair splits at its first '=', so b keeps x=y as its value, and a key with no '='
        // gets an empty value.
        val parsed = Request("http://h/p?a=1&b=x=y&c")
        assertEquals(listOf("a" to "1", "b" to "x=y", "c" to ""), pairs(parsed))
        // A copy with no changes rebuilds the same URL from the params.
        assertEquals("http://h/p?a=1&b=x=y&c", parsed.copy().url)
        // Disabled rows and blank keys are left out of the rebuilt URL; disabled rows stay in the table.
        val rows = LinkedList(parsed.params)
        // Row a is disabled; the blank-keyed row added below carries the value lost.
        rows[0] = rows[0].copy(disabled = true)
        rows.add(KeyStringValue("", "lost"))
        val rebuilt = parsed.copy(params = rows)
        // Neither the disabled row nor the blank-keyed one reaches the URL, but b keeps the '='
        // inside its value.
        assertEquals("http://h/p?b=x=y&c", rebuilt.url)
        // Edited in place (as KeyValueTable does) and handed on as the same list.
        rebuilt.params[1] = rebuilt.params[1].copy(value = "z=")
        // Passing the same, changed list to copy still rebuilds the URL from its current rows.
        val edited = rebuilt.copy(params = rebuilt.params)
        assertEquals("http://h/p?b=z=&c", edited.url)
        // Giving a new URL rebuilds the params from it: d=4 comes first, the disabled row a=1 is
        // kept after it, and b, c and the blank-keyed row are dropped.
        val retyped = edited.copy("http://h/p?d=4")
        assertEquals(listOf("d" to "4", "a" to "1"), pairs(retyped))
        assertEquals("http://h/p?d=4", retyped.url)
        // Copying with the URL the request already has leaves the params as they were.
        assertEquals(edited.params, edited.copy(edited.url).params)
    }
}
