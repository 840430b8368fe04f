package com.torneren.android.app.ccpa

/**
 * Reads the station's CCPA settings.
 */
class GetCCPASettingsForStation(private val ccpaRepository: CCPARepository)
