// Stand-in for the dialog library's theme (the served library needs the pre-androidx support
// library).
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
