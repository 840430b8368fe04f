package com.velsarix.android.enums

/**
 * Identifies what an app message page reported through its JavaScript bridge.
 */
enum class PNAppMessageActionIdentifier {
    PAGE_LOAD_COMPLETED,
    IAM_PRIMARY,
    IAM_SECONDARY,
    IAM_CLOSE,
    NONE
}
