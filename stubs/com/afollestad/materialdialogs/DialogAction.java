// Stand-in for the dialog library's button kind (the served library needs the pre-androidx support
// library): which button a callback is for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
