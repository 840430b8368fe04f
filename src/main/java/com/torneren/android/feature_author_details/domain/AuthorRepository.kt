package com.torneren.android.feature_author_details.domain

/**
 * Author pages from the content API.
 */
interface AuthorRepository
