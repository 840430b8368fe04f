package com.torneren.android.feature_article_details.domain

/**
 * Article screen settings (implemented by SharedPrefsUtils).
 */
interface ArticleDetailSettings
