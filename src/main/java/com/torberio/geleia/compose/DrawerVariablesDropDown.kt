/*
 * Composable row content that shows a "Variables:" label and then a DropDown listing the variable
 * groups found in the given set, with the selected group and the selection callback passed through
 * to it.
 */
package com.torberio.geleia.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.torberio.geleia.domains.RequestVar

internal class DrawerVariablesDropDown(
    private val varGroupSelected: String,
    private val selectVarGroup: (value: String) -> Unit,
    private val dirty :Int,
    private val vars: MutableSet<RequestVar>
):@Composable (RowScope) -> Unit{
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            text = "Variables:",
            modifier = Modifier.padding(horizontal = 10.dp)
        )

        // A hash set merges repeated group names and keeps no order, so groups "dev", "dev" and
        // "prod" give three items. "DEFAULT" is added even when vars is empty.
        val groups= HashSet<String>()
        groups.add("DEFAULT")
        groups.addAll(vars.map { it.group })

        DropDown(
            items = groups,
            varGroupSelected,
            modifier = Modifier.height(38.dp),
            selectVarGroup
        )

    }
}
