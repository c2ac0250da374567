/*
 * Compose UI tests that call startApp with a JSON text of variables and requests, or with null,
 * and then check which texts the first screen shows.
 */
package com.torberio.geleia.compose

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test

class StartTest {
    /**
     * JUnit only picks up rules on public fields or getters, so the annotation targets the
     * property's getter.
     */
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun startShowsTheFirstRequestOfTheFile() {
        rule.startApp(
            """{"variables": [{"group": "DEFAULT", "name": "host", "value": "127.0.0.1"}],
               "requests": [{"name": "List items", "url": "http://{{host}}/items?page=1"},
                            {"name": "Create item", "url": "http://{{host}}/items", "method": "POST"}]}"""
        )
        // The top bar shows the name, the drawer lists both requests.
        rule.onAllNodesWithText("List items").assertCountEquals(2)
        rule.onNodeWithText("Create item").assertExists()
        // The URL is expected exactly as written, with {{host}} not replaced by 127.0.0.1.
        rule.onNodeWithText("http://{{host}}/items?page=1").assertIsDisplayed()
        // "page" is the name from the query ?page=1 and must appear on its own.
        rule.onNodeWithText("page").assertIsDisplayed()
    }

    @Test
    fun startWithoutFileShowsOneNewRequest() {
        rule.startApp(null)
        rule.onNodeWithText("GET").assertIsDisplayed()
        // Save only has to exist, not be visible, unlike GET above.
        rule.onNodeWithText("Save").assertExists()
    }
}
