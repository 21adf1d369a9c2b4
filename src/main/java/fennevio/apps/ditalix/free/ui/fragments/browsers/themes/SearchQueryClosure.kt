/*
 * Builds the search-results fragment that the themes pager opens for a typed term.
 */
package fennevio.apps.ditalix.free.ui.fragments.browsers.themes

import android.os.Bundle
import fennevio.apps.ditalix.free.utils.AppConstants
import fennevio.apps.ditalix.free.utils.requests.ThemesSearchRequest

internal object SearchQueryClosure : (String) -> android.support.v4.app.Fragment {
    override fun invoke(term: String) = ThemeSearchFragment().apply {
        // Stored under "search_request", the key ThemeSearchFragment parses. Sort is fixed to
        // downloads with direction -1.
        arguments = ThemesSearchRequest(
            query = term,
            sort = AppConstants.SortOrder.Downloads,
            direction = -1
        ).toBundle("search_request", Bundle())
    }
}
