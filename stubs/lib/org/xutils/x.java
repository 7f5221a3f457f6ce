package org.xutils;

/**
 * Stand-in for xUtils3's entry point (org.xutils.x): only what the app calls, http() for JSON
 * POSTs and view() for annotation-driven view injection.
 */
public final class x {

    private static final HttpManager HTTP = new HttpManager();
    private static final ViewInjector VIEW = new ViewInjector();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ViewInjector view() {
        return VIEW;
    }
}
