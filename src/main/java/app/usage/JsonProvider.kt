/*
 * Shared Json that ignores unknown keys, parses leniently and drops nulls when encoding.
 */
package app.usage

import kotlinx.serialization.json.Json

object JsonProvider {
    val json = Json { ignoreUnknownKeys = true; isLenient = true; explicitNulls = false }

}
