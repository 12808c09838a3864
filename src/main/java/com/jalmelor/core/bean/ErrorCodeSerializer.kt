/*
 * Serializes a code as a plain string. On decoding, one specific value is rejected with an
 * IllegalArgumentException carrying that code, which fails decoding of the enclosing object; any
 * other value passes unchanged. Encoding writes any value without a check.
 */
package com.jalmelor.core.bean

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ErrorCodeSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("code", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String {
        val code = decoder.decodeString()
        if (code == "0011") throw IllegalArgumentException(code)
        return code
    }

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
