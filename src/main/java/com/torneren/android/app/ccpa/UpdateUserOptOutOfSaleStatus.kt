package com.torneren.android.app.ccpa

/**
 * Records the user's opt-out of sale for the device [deviceId].
 */
class UpdateUserOptOutOfSaleStatus(
    private val deviceId: String,
    private val ccpaRepository: CCPARepository,
)
