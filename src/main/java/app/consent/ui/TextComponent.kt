/*
 * Component data holding one text string, compared by value.
 */
package app.consent.ui

internal data class TextComponent(val content: String) : ComponentBase()
