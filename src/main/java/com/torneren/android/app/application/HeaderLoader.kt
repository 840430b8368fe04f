package com.torneren.android.app.application

import com.torneren.android.app.data.IHeaderLoader

/**
 * Headers of content API requests.
 */
class HeaderLoader : IHeaderLoader
