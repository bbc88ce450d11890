package app.lansano.ui

import navigation.SettingsRowKt

data class ListRoute(val query: String) : SettingsRowKt() {
    /**
     * The text is "List(query=…)" instead of the data-class default.
     */
    override fun toString(): String = "List(query=$query)"
}
