// Stand-in for CEF's CefApp.
package org.cef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;

public class CefApp {
    public enum CefAppState { NONE, INITIALIZED }

    private static final CefApp INSTANCE = new CefApp();
    private static volatile CefAppState state = CefAppState.NONE;
    public final List<CefBrowser> browsers = new CopyOnWriteArrayList<>();

    public static CefApp getInstance() { return INSTANCE; }
    public static CefAppState getState() { return state; }
    public static void setState(CefAppState newState) { state = newState; }

    /**
     * Ignores the delay and only paints each registered browser that needs it.
     */
    public void doMessageLoopWork(long delayMs) { browsers.forEach(CefBrowser::paintIfNeeded); }
}
