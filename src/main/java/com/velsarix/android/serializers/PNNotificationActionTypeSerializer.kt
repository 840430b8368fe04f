/*
 * Maps PNNotificationActionType to and from a string for kotlinx.serialization, with DISMISS
 * carried as the wire value CLOSE. Reading matches without regard to case and never fails on an
 * unknown value.
 */
package com.velsarix.android.serializers

import com.velsarix.android.enums.PNNotificationActionType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PNNotificationActionTypeSerializer : KSerializer<PNNotificationActionType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PNNotificationActionType",
        PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): PNNotificationActionType {
        // Uppercasing lets close or Close decode as DISMISS.
        val raw = decoder.decodeString().uppercase()
        return if (raw == "OPEN_URL") {
            PNNotificationActionType.OPEN_URL
        } else if (raw == "CLOSE") {
            PNNotificationActionType.DISMISS
        } else {
            // Any other string falls back to OPEN_URL, so unknown values still decode.
            PNNotificationActionType.OPEN_URL
        }
    }

    override fun serialize(encoder: Encoder, value: PNNotificationActionType) {
        // DISMISS goes out as the wire value "CLOSE" that deserialize reads back.
        encoder.encodeString(if (value == PNNotificationActionType.DISMISS) "CLOSE" else value.name)
    }
}
