package com.torneren.android.app.data.network

/**
 * Plain HTTP calls outside the content API.
 */
class GenericService
