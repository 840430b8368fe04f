package com.velsarix.android

import com.velsarix.android.models.PNAppMessageInteraction

/**
 * In-app message triggers (`PushSDK.AppMessages`). Each call waits for the SDK to load; with app
 * messages disabled in the config it only logs an error.
 */
object AppMessages {
    /** Sets each tag as a condition attribute and shows the first message it makes eligible. */
    fun setTags(tags: Map<String, String>) = PushSDK.executeWhenConfiguredIfEnabled(AppMessageTagsApplier(HashMap(tags)))

    /** Sets the condition attribute [key] to [value] and shows the first message it makes eligible. */
    fun trigger(key: String, value: String?) = PushSDK.executeWhenConfiguredIfEnabled(AppMessageKeyValueSender(key, value))

    /** Carries out an interaction the host received for a message (opens its URL, asks for notifications). */
    fun handleInteraction(interaction: PNAppMessageInteraction) =
        PushSDK.executeWhenConfiguredIfEnabled(AppMessageInteractionHandler(interaction))
}
