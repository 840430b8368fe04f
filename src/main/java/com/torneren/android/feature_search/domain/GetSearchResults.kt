package com.torneren.android.feature_search.domain

import com.torneren.android.feature_search.data.SearchResultsMapper

/**
 * Runs a search.
 */
class GetSearchResults(
    private val searchRepository: SearchRepository,
    private val searchResultsMapper: SearchResultsMapper,
)
