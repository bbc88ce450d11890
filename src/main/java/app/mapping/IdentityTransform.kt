package app.mapping

/**
 * Returns its input unchanged wherever a TextConverter is required.
 */
object IdentityTransform : TextConverter {
        override fun transform(text: String): String = text
    }
