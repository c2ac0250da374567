/*
 * Tests the response panel against a fixed JSON answer: line numbers, carets that fold and unfold
 * blocks, text search, a JsonPath filter kept per request in project preferences, and a separate
 * response window whose bounds are remembered. open() writes a one-request file with a random id,
 * composes the App with a recording UriHandler and runs the request. Bumping restart changes the
 * key around App, which builds it again from scratch, so anything shown afterwards has to come
 * from stored preferences. The last test calls the block-finding and search functions directly.
 */
package com.torberio.geleia.compose

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyUp
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.PlatformRootForTest
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import com.torberio.geleia.utils.getProjectPref
import java.awt.Component
import java.awt.Frame
import java.awt.event.InputEvent.META_DOWN_MASK
import java.awt.event.KeyEvent.KEY_PRESSED
import java.awt.event.KeyEvent.KEY_RELEASED
import java.awt.event.KeyEvent.VK_F
import java.awt.Window
import java.awt.event.WindowEvent
import java.util.UUID
import javax.swing.SwingUtilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class)
class ResponseViewerTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * "x" appears twice, for the search tests, and the array nested in an object gives three
     * blocks to fold.
     */
    private val server = TestServer { _, _, _ -> 200 to """{"a":{"b":[1,2]},"c":"x","d":"x"}""" }
    /**
     * Preferences last beyond a run, so a fresh id keeps this run's stored filter apart from
     * earlier ones.
     */
    private val id = "rv-" + UUID.randomUUID()
    /**
     * Opened URIs are recorded here instead of being handed to a browser.
     */
    private val opened = mutableListOf<String>()
    private val restart = mutableStateOf(0)
    /**
     * The response is the one editable text that holds a line break, which single-line fields
     * never do.
     */
    private val resp = SemanticsMatcher("response") {
        it.config.getOrNull(SemanticsProperties.EditableText)?.text?.contains('\n') == true
    }

    @After
    fun stop() = server.stop()

    private fun open() {
        requestsFile("""{"requests": [{"id": "$id", "name": "R", "url": "${server.base}/x"}]}""")
        val uris = object : UriHandler { override fun openUri(uri: String) { opened += uri } }
        rule.setContent {
            CompositionLocalProvider(LocalUriHandler provides uris) { MaterialTheme { key(restart.value) { App() } } }
        }
        execute()
    }

    private fun execute() {
        rule.onNodeWithContentDescription("Execute").performClick()
        // The response has arrived once a multi-line editable text contains the "c" key.
        rule.waitUntil(5000) { rule.onAllNodes(resp).fetchSemanticsNodes().any { text(it).contains("\"c\"") } }
    }

    private fun text(n: androidx.compose.ui.semantics.SemanticsNode) = n.config[SemanticsProperties.EditableText].text
    private fun respText() = text(rule.onNode(resp).fetchSemanticsNode())
    private fun selected() = rule.onNode(resp).fetchSemanticsNode().config[SemanticsProperties.TextSelectionRange]
    /**
     * The find field is the text field that sits next to the Find mode button.
     */
    private fun findField() = rule.onNode(hasSetTextAction() and hasAnySibling(hasContentDescription("Find mode")))
    /** showFind focuses the field from a thread 100 ms later; clicks before that can break focus. */
    private fun openFind() {
        rule.onNodeWithContentDescription("Filter").performClick()
        // Waits past the 100 ms focus delay described above.
        Thread.sleep(300)
    }

    private fun key(k: Key) = findField().performKeyInput { pressKey(k) }

    /** The field's border is drawn in the theme's error colour. */
    private fun inError() = findField().captureToImage().toPixelMap().let { p ->
        (0 until p.height).any { y -> p[0, y].let { it.red > 0.5f && it.green < 0.3f && it.blue < 0.3f } }
    }

    @Test
    fun linesAreNumberedAndCaretsFoldBlocks() {
        open()
        // The gutter numbers the lines, each number followed by a line break.
        rule.onNodeWithText((1..10).joinToString("\n", postfix = "\n"), substring = true).assertExists()
        val layout = mutableListOf<TextLayoutResult>()
        // The text layout gives each line's top, which is used to place the carets.
        rule.onNode(resp).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layout) }
        val top = rule.onNode(resp).fetchSemanticsNode().boundsInRoot.top
        val bLine = respText().lines().indexOfFirst { it.endsWith("\"b\": [") }
        val caret = rule.onAllNodesWithText("▼")[2].fetchSemanticsNode().boundsInRoot
        // The third caret lines up with the line that opens b, to within 4 px.
        assertEquals(top + layout[0].getLineTop(bLine), caret.top, 4f)
        // There are three carets (the root object, a and b); index 1 folds a into {...}, which
        // hides b.
        rule.onAllNodesWithText("▼").assertCountEquals(3)[1].performClick()
        assertTrue(respText(), respText().contains("\"a\": {...},") && !respText().contains("\"b\""))
        // The one folded block shows ► and unfolds when clicked.
        rule.onNodeWithText("►").performClick()
        rule.onAllNodesWithText("▼").assertCountEquals(3)
        assertTrue(respText(), respText().contains("\"b\": ["))
        // A second fold works on the lines the first one left.
        rule.onAllNodesWithText("▼")[2].performClick()
        rule.onAllNodesWithText("▼")[1].performClick()
        rule.onAllNodesWithText("►").assertCountEquals(1)
        // With b folded inside it, folding a still collapses it to one line, followed directly by
        // the "c" line.
        assertTrue(respText(), respText().contains("\"a\": {...},\n  \"c\": \"x\""))
    }

    @Test
    fun findTextSelectsMatchesInTurn() {
        open()
        openFind()
        rule.onNodeWithText("Find text").assertExists()
        findField().performTextInput("\"x\"")
        val first = respText().indexOf("\"x\"")
        // Typing selects the first match in the response.
        assertEquals(TextRange(first, first + 3), selected())
        // Enter moves to the next match.
        key(Key.Enter)
        val second = respText().indexOf("\"x\"", first + 1)
        assertEquals(TextRange(second, second + 3), selected())
        // With no third match, F3 clears the selection but does not mark an error.
        key(Key.F3)
        assertEquals(TextRange.Zero, selected())
        assertFalse(inError())
        findField().performTextInput("q")
        // A text with no match at all turns the border red.
        assertTrue(inError())
        // Escape closes the find field.
        key(Key.Escape)
        findField().assertDoesNotExist()
        // Injected keys carry no AWT event, so Meta+F goes in as the window would hand it on.
        val root = rule.onNode(resp).requestFocus().fetchSemanticsNode().root as PlatformRootForTest
        // The press and the release are each sent once the UI is idle.
        for ((awt, type) in listOf(KEY_PRESSED to KeyDown, KEY_RELEASED to KeyUp)) rule.runOnIdle {
            val f = java.awt.event.KeyEvent(object : Component() {}, awt, 0, META_DOWN_MASK, VK_F, 'f')
            root.sendKeyEvent(KeyEvent(Key.F, type, isMetaPressed = true, nativeEvent = f))
        }
        // Meta+F opens the find field again.
        findField().assertExists()
    }

    @Test
    fun jsonPathFiltersAndIsKeptForTheRequest() {
        open()
        openFind()
        // This button switches to JsonPath mode, whose field starts with $.
        rule.onNodeWithContentDescription("Find mode").performClick()
        findField().assertTextEquals("$").performTextReplacement("$.a.b")
        key(Key.Enter)
        // The filter replaces the panel's text with the selected value, indented, so it has a
        // single caret.
        assertEquals("[\n  1,\n  2\n]", respText())
        rule.onAllNodesWithText("▼").assertCountEquals(1)[0].performClick()
        rule.onNodeWithText("[...]").assertExists()
        // The filter is stored under a key that includes the request's id.
        assertEquals("$.a.b", getProjectPref("request.$id.filter", ""))
        assertFalse(inError())
        rule.onNodeWithContentDescription("JsonPath").performClick()
        // The JsonPath button opens its documentation through the UriHandler.
        assertEquals(listOf("https://github.com/json-path/JsonPath"), opened)
        findField().performTextReplacement("$.[")
        key(Key.Enter)
        // An invalid path marks an error and leaves the whole response showing.
        assertTrue(inError())
        assertTrue(respText().contains("\"c\""))
        // The App is built again, so the filter shown next can only come from the stored
        // preference.
        restart.value++
        execute()
        openFind()
        rule.onNodeWithContentDescription("Find mode").performClick()
        findField().assertTextEquals("$.a.b")
    }

    /**
     * The response window is the first showing frame titled Response.
     */
    private fun window() = Window.getWindows().filterIsInstance<Frame>().firstOrNull { it.title == "Response" && it.isShowing }

    @Test
    fun responseWindowTakesThePanelAndOpensWhereItWasClosed() {
        open()
        rule.onNodeWithContentDescription("Response window").performClick()
        rule.waitUntil(5000) { window() != null }
        // The window's panel is the only one: the main window's has left.
        rule.onAllNodes(resp).assertCountEquals(1)
        val w = window()!!
        // The bounds are set on the Swing thread, then the window is closed as by its title-bar
        // button.
        SwingUtilities.invokeAndWait { w.setBounds(120, 130, 500, 400) }
        SwingUtilities.invokeAndWait { w.dispatchEvent(WindowEvent(w, WindowEvent.WINDOW_CLOSING)) }
        rule.waitUntil(5000) { window() == null }
        rule.onNode(resp).assertExists()
        // The bounds are stored as x,y,width,height when the window closes.
        assertEquals("120,130,500,400", getProjectPref("window.resp", ""))
        rule.onNodeWithContentDescription("Response window").performClick()
        rule.waitUntil(5000) { window() != null }
        val again = window()!!
        // Opening again restores the stored bounds exactly.
        assertEquals(java.awt.Rectangle(120, 130, 500, 400), again.bounds)
        // The window is closed at the end so that no later test finds it.
        SwingUtilities.invokeAndWait { again.dispatchEvent(WindowEvent(again, WindowEvent.WINDOW_CLOSING)) }
    }

    @Test
    fun blocksNestAndFindCountsMatches() {
        // Closing marks on the same line as a block's opening one (the [1] and {} rows) must not
        // end the block early.
        val lines = listOf("{", " \"a\": {", "  \"b\": [", "   [1],", "   {}", "  ]", " },", " \"c\": 1", "}")
        val spans = { c: Capsuled? -> c?.let { it.beginLine to it.endLine } }
        assertEquals(0 to 8, spans(createCurlyCapsule(0, lines)))
        assertEquals(1 to 6, spans(createCurlyCapsule(1, lines)))
        assertEquals(2 to 5, spans(createSquareCapsule(2, lines)))
        // Without the last closing brace the root block has no end, so no capsule is made.
        assertEquals(null, createCurlyCapsule(0, lines.dropLast(1)))
        val next = mutableStateOf(0); val find = mutableStateOf("aa")
        val sel = mutableStateOf(TextRange.Zero); val error = mutableStateOf(false)
        // With the last argument true the search starts over: in aaa the first aa is at 0, so the
        // selection is 0..2.
        calcFindText(next, find, sel, error, "aaa", true)
        assertEquals(TextRange(0, 2), sel.value)
        // The next call finds nothing more (the overlapping aa at index 1 is not counted), so the
        // selection clears, no error is set and next becomes -1.
        calcFindText(next, find, sel, error, "aaa")
        assertEquals(TextRange.Zero to false, sel.value to error.value)
        assertEquals(-1, next.value)
        find.value = "A"
        // Searching is case-sensitive: A never matches aaa, so the error is set.
        calcFindText(next, find, sel, error, "aaa", true)
        assertTrue(error.value)
        find.value = ""
        sel.value = TextRange(1, 2)
        calcFindText(next, find, sel, error, "aaa", true)
        // An empty search text clears the selection and also sets the error.
        assertEquals(TextRange.Zero to true, sel.value to error.value)
    }
}
