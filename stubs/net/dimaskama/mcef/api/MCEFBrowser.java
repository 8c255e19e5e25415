// Stand-in for MCEF's MCEFBrowser.
package net.dimaskama.mcef.api;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;

import org.cef.browser.CefBrowser;

public class MCEFBrowser {
    private final CefBrowser cefBrowser;

    public MCEFBrowser(String url, boolean transparent) { cefBrowser = new CefBrowser(url, this::onPaint); }

    public CefBrowser getCefBrowser() { return cefBrowser; }

    public void resize(int width, int height) { cefBrowser.wasResized(width, height); }

    protected void onPaint(ByteBuffer buffer, int width, int height) {}

    public GpuTextureView getTextureView() { return null; }
}
