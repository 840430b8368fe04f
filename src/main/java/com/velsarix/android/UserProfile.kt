package com.velsarix.android

/**
 * The user's ids and data requests (`PushSDK.UserProfile`).
 */
object UserProfile {
    /** The id the SDK gave this install; null before the SDK starts. */
    val anonymousId: String? get() = PushSDK.instanceOrNull?.settings?.getOrCreateAnonymousId()

    /** Sets the host's own id for the user; a PROFILE event is sent only when it changes. */
    fun setExternalId(externalId: String?) = PushSDK.withInstance(ExternalIdUpdater(externalId))

    /** Asks for the user's data to be deleted; the first request also stops the SDK. */
    fun requestUserDeletion() = PushSDK.withInstance(UserDeletionRequestHandler)
}
