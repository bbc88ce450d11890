/*
 * Sets up a kotlinx.serialization Json builder so that decoding skips unknown keys and accepts
 * lenient input.
 */
package app.calvera.model

import kotlinx.serialization.json.JsonBuilder

object JsonConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
    }
}
