// Stand-in for the dialog library's button kind (the served library needs the pre-androidx support
// library): which button a callback is for.
package e.a.a;

public enum b {
    POSITIVE, NEUTRAL, NEGATIVE
}
