/*
 * Reads and writes string settings in one per-user Preferences node, flushing after every write to
 * persist it.
 */
package com.torberio.geleia.utils

import java.util.prefs.Preferences

private val projectPrefs = Preferences.userRoot().node("com/torberio/geleia")

fun getProjectPref(key: String, default: String): String = projectPrefs.get(key, default)

fun setProjectPref(key: String, value: String) {
    projectPrefs.put(key, value)
    projectPrefs.flush()
}
