package com.torneren.android.app.utils.content

/**
 * Ad and analytics metadata of a piece of content.
 */
class GetContentMeta
