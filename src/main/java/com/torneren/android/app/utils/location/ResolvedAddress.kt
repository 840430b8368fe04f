package com.torneren.android.app.utils.location

/**
 * The part of a geocoded address the app uses: its postal [zip], when the address has one.
 */
data class ResolvedAddress(val zip: String?)
