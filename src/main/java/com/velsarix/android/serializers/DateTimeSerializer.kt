/*
 * Converts Date values to and from strings of the form yyyy-MM-dd'T'HH:mm:ss for
 * kotlinx.serialization. Writing uses the shared UTC formatter, so the output has no offset and is
 * 19 characters long. Reading uses that formatter for strings up to 19 characters, and a new
 * formatter for longer ones, whose last six characters are taken as an offset.
 */
package com.velsarix.android.serializers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateTimeSerializer : KSerializer<Date> {
    private val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    init {
        formatter.timeZone = TimeZone.getTimeZone("UTC")
    }

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DateTime", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date {
        val string = decoder.decodeString()
        val size = string.length
        return try {
            // A 25-character value splits into a 19-character local time and a six-character
            // offset.
            if (size > 19) {
                val formatterWithTimezone = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                val tz = string.substring(string.length - 6)
                val trimmed = string.substring(0, string.length - 6)

                // Parse the date in the custom timezone that could be specified in an edge case.
                // An offset of "+05:30" becomes the zone id "GMT+0530".
                formatterWithTimezone.timeZone = TimeZone.getTimeZone("GMT" + tz.replace(":", ""))
                formatterWithTimezone.parse(trimmed)
            } else {
                formatter.parse(string)
            }
        } catch (e: Exception) {
            // Any parse failure gives the current time instead of throwing.
            Date()
        }
    }

    override fun serialize(encoder: Encoder, value: Date) {
        // Written in UTC with no offset, so reading it back takes the 19-character branch.
        encoder.encodeString(formatter.format(value))
    }
}
