/*
 * Content provider that keeps recent search queries so the search UI can offer them as
 * suggestions.
 */
package com.velrenia.android.utils;

import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;

public class SuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.velrenia.android.adapter.search.SuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/suggestions");

    public SuggestionProvider() {
        // AUTHORITY must match the authority this provider is declared with, or no suggestions are
        // served.
        setupSuggestions(AUTHORITY, MODE);
    }
}
