// Stand-in for the maker's common library's AdsPreferences (outside code that can't be had here):
// text values, such as the last downloaded promo list, kept in the app's shared preferences.
package app.common.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreferences {
    private final SharedPreferences preferences;

    public AdsPreferences(Context context) {
        preferences = context.getSharedPreferences("ads_preferences", Context.MODE_PRIVATE);
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
