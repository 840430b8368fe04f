package com.torneren.android.app.data

/**
 * The content API's mode and state.
 */
interface GetApiState
