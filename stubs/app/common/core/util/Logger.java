// Stand-in for the maker's common library's Logger (outside code that can't be had here): debug
// logs that the app can switch off.
package app.common.core.util;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
