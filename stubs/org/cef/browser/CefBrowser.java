// Stand-in for CEF's CefBrowser.
package org.cef.browser;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.CefApp;

public class CefBrowser {
    public interface PaintHandler { void onPaint(ByteBuffer buffer, int width, int height); }

    private final String url;
    private final PaintHandler painter;
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    private volatile boolean visible;
    private volatile int frameRate;
    private int width, height;
    private boolean dirty = true;

    public CefBrowser(String url, PaintHandler painter) {
        this.url = url;
        this.painter = painter;
        CefApp.getInstance().browsers.add(this);
    }

    public String getURL() { return url; }
    public boolean isVisible() { return visible; }
    public int getFrameRate() { return frameRate; }
    public void setWindowVisibility(boolean visible) { this.visible = visible; }
    public void setWindowlessFrameRate(int frameRate) { this.frameRate = frameRate; }
    /**
     * Only records the script; unlike CEF, nothing runs it.
     */
    public void executeJavaScript(String code, String url, int line) { scripts.add(code); }
    public synchronized void reload() { dirty = true; }

    public synchronized void wasResized(int width, int height) {
        this.width = width;
        this.height = height;
        dirty = true;
    }

    public synchronized void paintIfNeeded() {
        if (!dirty || width <= 0 || height <= 0) return;
        dirty = false;
        // Sends a zero-filled buffer of width × height × 4 bytes, not rendered page content.
        painter.onPaint(ByteBuffer.allocateDirect(width * height * 4), width, height);
    }
}
