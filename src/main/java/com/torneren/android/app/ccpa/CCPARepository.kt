package com.torneren.android.app.ccpa

/**
 * The user's California privacy (CCPA) choices: the station's settings and the user's opt-out of sale.
 */
interface CCPARepository
