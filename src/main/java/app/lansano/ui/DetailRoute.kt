package app.lansano.ui

import navigation.SettingsRowKt

data class DetailRoute(val name: String) : SettingsRowKt() {
    /**
     * The text is "Detail(name=…)" instead of the data-class default.
     */
    override fun toString(): String = "Detail(name=$name)"
}
