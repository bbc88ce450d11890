package app.mapping

/** Converts text from one script to another. */
interface TextConverter {
    fun convert(text: String): String?
}
