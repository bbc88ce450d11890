/*
 * Component data holding one image identifier, compared by value.
 */
package app.consent.ui

internal data class ImageComponent(val imageId: String) : ComponentBase()
