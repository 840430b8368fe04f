package com.torneren.android.app.data

/**
 * Supplies the headers of content API requests.
 */
interface IHeaderLoader
