package com.torneren.android.feature_search.data

/**
 * Maps content API search results to list items.
 */
class SearchResultsMapper
