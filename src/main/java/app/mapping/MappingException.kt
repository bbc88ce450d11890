/*
 * Carries a MappingError code and an optional cause, and uses the code's enum name as its message.
 */
package app.mapping

class MappingException(val code: MappingError, cause: Throwable?) : Exception(code.name, cause)
