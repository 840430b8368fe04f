package com.torneren.android.feature_closings.domain

/**
 * School and business closings from the content API.
 */
interface ClosingsRepository
