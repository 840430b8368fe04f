package com.torneren.android.cream_api

/**
 * The video recommendation service.
 */
interface CreamService
