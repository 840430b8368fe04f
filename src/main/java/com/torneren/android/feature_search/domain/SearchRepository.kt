package com.torneren.android.feature_search.domain

/**
 * Search results from the content API.
 */
interface SearchRepository
