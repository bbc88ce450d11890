/*
 * Implements TextConverter as one shared object that returns its input text unchanged.
 */
package app.mapping

object IdentityTransform : TextConverter {
        override fun convert(text: String): String = text
    }
