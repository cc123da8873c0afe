// Stand-in for the dialog library's theme (the served library needs the pre-androidx support
// library).
package e.a.a;

public enum p {
    LIGHT, DARK
}
