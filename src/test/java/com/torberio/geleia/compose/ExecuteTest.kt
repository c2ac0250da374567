/*
 * Runs requests from the App and straight through RequestService against a TestServer whose answer
 * depends on the path and method, then checks both what the server got and what the response panel
 * shows. The requests file defines token and path with no group, plus a staging group that
 * replaces token. The UI tests click Execute and wait on the panel's text. The last two tests call
 * separateVars and makeRequest directly to show how variables are chosen and filled in, which rows
 * are sent and how failures come back.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.torberio.geleia.domains.Method
import com.torberio.geleia.domains.Request
import com.torberio.geleia.domains.RequestVar
import com.torberio.geleia.services.RequestService
import com.torberio.geleia.utils.KeyStringValue
import java.util.LinkedList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ExecuteTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A path starting with /slow is held for 1.5 s before the answer, which gives Cancel time to
     * act; /missing gives 404, any other POST gives 201 with an object, and everything else gives
     * 200 with an array.
     */
    private val server = TestServer { method, path, _ ->
        if (path.startsWith("/slow")) Thread.sleep(1500)
        when {
            path.startsWith("/missing") -> 404 to """{"error":"none"}"""
            method == "POST" -> 201 to """{"made":{"id":7}}"""
            else -> 200 to "[1,2]"
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Two variables have no group and one belongs to staging; url and extra are pasted into the
     * JSON as they stand.
     */
    private fun startApp(url: String, extra: String = "") = rule.startApp(
        """{"variables": [{"name": "token", "value": "default"}, {"name": "path", "value": "items"},
                          {"group": "staging", "name": "token", "value": "staged"}],
            "requests": [{"name": "One", "url": "$url" $extra}]}"""
    )

    /**
     * Waits up to 10 s for any node whose text contains the given text.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun chosenGroupReplacesVariablesAndDefaultFillsTheRest() {
        // Both the path and a header value refer to variables.
        startApp("${server.base}/{{path}}", """, "headers": [{"key": "Authorization", "value": "Bearer {{token}}"}]""")
        rule.onNodeWithContentDescription("").performClick()
        // The group selector starts on DEFAULT; staging is chosen from its list and the drawer is
        // then closed with <.
        rule.onNodeWithText("DEFAULT").performClick()
        rule.onNodeWithText("staging").performClick()
        rule.onNodeWithText("<").performClick()
        rule.onNodeWithContentDescription("Execute").performClick()
        waitForText("200 OK")
        // The path variable exists only outside staging, so the default value items fills it in.
        assertEquals("GET /items", server.received.single())
        // The token variable comes from staging, whose value replaces the default one.
        assertEquals(listOf("Bearer staged"), server.headers.single()["Authorization"])
    }

    @Test
    fun executeShowsTheResponseThenOffersRefresh() {
        // The body is escaped inside the JSON file and reaches the server unescaped.
        startApp("${server.base}/make", """, "method": "POST", "data": "{\"name\": \"jelly\"}"""")
        rule.onNodeWithContentDescription("Execute").performClick()
        waitForText("HTTP/1.1 201 Created")
        // The response body is shown indented, with the nested object on its own lines.
        rule.onNodeWithText("\"made\": {\n    \"id\": 7\n  }", substring = true).assertExists()
        rule.onNodeWithContentDescription("Refresh").assertExists()
        assertEquals("POST /make {\"name\": \"jelly\"}", server.received.single())
    }

    @Test
    fun cancelStopsWaitingForTheAnswer() {
        startApp("${server.base}/slow")
        rule.onNodeWithContentDescription("Execute").performClick()
        // Cancel is clicked only once the call is under way.
        waitForText("Sending request...")
        rule.onNodeWithContentDescription("Cancel").performClick()
        rule.onNodeWithText("Canceled request").assertExists()
        rule.onNodeWithContentDescription("Refresh").assertExists()
        // The canceled call's late answer does not take the panel's place.
        rule.waitUntil(5000) { server.received.isNotEmpty() }
        // 2.5 s is longer than the server's 1.5 s delay, so the late answer has had time to arrive
        // before the panel is checked.
        Thread.sleep(2500)
        rule.onNodeWithText("Canceled request").assertExists()
        rule.onNodeWithText("200 OK").assertDoesNotExist()
    }

    @Test
    fun failedCallShowsItsError() {
        startApp("http://127.0.0.1:1/none")
        rule.onNodeWithContentDescription("Execute").performClick()
        waitForText("ConnectException")
        rule.onNodeWithContentDescription("Refresh").assertExists()
    }

    @Test
    fun bottomBarShowsStatusVersionAndContentType() {
        startApp("${server.base}/missing")
        rule.onNodeWithContentDescription("Execute").performClick()
        waitForText("404 Not Found")
        // The reason phrase appears as a content description, next to the protocol version and the
        // content type.
        rule.onNodeWithContentDescription("Not Found").assertIsDisplayed()
        rule.onNodeWithText("HTTP/1.1").assertIsDisplayed()
        rule.onNodeWithText("application/json").assertIsDisplayed()
    }

    @Test
    fun onlyEnabledRowsAreSentWithVariablesPutIn() {
        // RequestVar takes group, name and value in that order. Group g replaces v with g, while w
        // exists only without a group and keeps dw.
        val vars = RequestService.separateVars(
            setOf(RequestVar(name = "v", value = "d"), RequestVar(name = "w", value = "dw"), RequestVar("g", "v", "g")), "g"
        )
        assertEquals(mapOf("v" to "g", "w" to "dw"), vars)
        // Disabled rows and the row whose key is only a space should be left out of what is sent.
        val request = Request(
            "${server.base}/p", Method.PUT,
            LinkedList(listOf(KeyStringValue("a", "{{v}}"), KeyStringValue("off", "1", disabled = true))),
            LinkedList(listOf(KeyStringValue("X-On", "{{w}}"), KeyStringValue("X-Off", "1", true), KeyStringValue(" ", "blank"))),
            data = "{{v}}-{{w}}"
        )
        // The third argument comes back as the response id.
        val response = RequestService.makeRequest(request, vars, 3)
        assertEquals(3, response.id)
        // Only a=g is left in the query, and the body g-dw has both variables filled in.
        assertEquals("PUT /p?a=g g-dw", server.received.single())
        // The JDK server capitalises only the first letter of a header name, so X-On arrives as
        // X-on.
        assertEquals(listOf("dw"), server.headers.single()["X-on"])
        assertNull(server.headers.single()["X-off"])
        // The array body comes back indented by two spaces.
        assertEquals("[\n  1,\n  2\n]", response.data)
    }

    @Test
    fun malformedUrlAndUnknownVariableGiveAnErrorResponse() {
        // A text that is not a URL, and a host that still holds an unknown variable, both give a
        // response with no status and an error that mentions failed.
        listOf("not a url", "http://{{nowhere}}/x").forEach {
            val response = RequestService.makeRequest(Request(it), mapOf(), 1)
            assertNull(response.statusCode)
            assertTrue(response.error!!, response.error!!.contains("failed"))
        }
    }
}
