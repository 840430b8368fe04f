package com.torneren.android.feature_search.domain

/**
 * The web address of a linked search result.
 */
class GetUrlForLinkContent(
    private val searchRepository: SearchRepository,
)
