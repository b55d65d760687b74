/*
 * Keeps past ayah search queries in one preference string, each stored as "{term}#", and feeds
 * them to an AutoCompleteTextView. Saving strips brace and hash characters from the query, skips
 * it if an equal entry already exists (ignoring case) and appends it; reading splits on "#" and
 * removes the braces.
 */
package com.alvifen.quranemajeedapp.org.mrq.utils;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.alvifen.quranemajeedapp.org.mrq.R;
import com.alvifen.quranemajeedapp.org.mrq.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionUtil {

    public static void setSuggestionFieldAdapter(Context context, AutoCompleteTextView searchView, String[] suggestionArray) {
        // Dark themes use the app's own dropdown layout; all other themes use the platform's
        // one-line item.
        int suggestionDropdownBackground = Settings.Theme.isDarkTheme(context) ? R.layout.suggestion_dropdown_dark_background : android.R.layout.simple_dropdown_item_1line;
        ArrayAdapter<String> recentSearchAdapter = new ArrayAdapter<String>(context, suggestionDropdownBackground, suggestionArray);
        searchView.setAdapter(recentSearchAdapter);
    }

    public static String[] getAyahSearchSuggestionArray(Context context) {
        return getArray(PreferenceUtil.getAyahSearchSuggestion(context));
    }

    public static void saveAyahSearchSuggestion(Context context, String query) {

        String existingSuggestions = PreferenceUtil.getAyahSearchSuggestion(context);

        query = "{" + filterSearchTerm(query) + "}";

        // Compares the braced form, so "rahman" matches a stored "{Rahman}" and is not added
        // again.
        if (checkExistingSuggestion(query, existingSuggestions)) return;

        PreferenceUtil.setAyahSearchSuggestion(context, existingSuggestions + query + "#");
    }

    private static String filterSearchTerm(String query){
        return query.replace("{", "").replace("}", "").replace("#", "");
    }

    private static boolean checkExistingSuggestion(String query, String existingSuggestions) {
        String[] suggestionArray = existingSuggestions.split("#");

        for (String suggestion : suggestionArray) {
            if (suggestion.equalsIgnoreCase(query)) {
                return true;
            }
        }

        return false;
    }

    private static String[] getArray(String existingSuggestions) {
        try{
            String[] suggestionArray = existingSuggestions.split("#");
            List<String> strings = new ArrayList<>();

            for (String suggestion : suggestionArray) {
                suggestion = suggestion.replace("{", "");
                suggestion = suggestion.replace("}", "");
                strings.add(suggestion);
            }

            // An empty store splits into a single empty string, so the result is {""}, not an
            // empty array.
            return strings.toArray(new String[strings.size()]);
        }catch (Exception e){
            // Any exception while splitting or building the list yields null instead of an array.
            return null;
        }
    }
}
