package online.talvanor.vlpmenu;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;

import net.dimaskama.mcef.api.MCEFBrowser;

/**
 * MCEF browser that keeps the newest frame painted on CEF's thread and
 * uploads it into its own texture on the render thread.
 */
public final class VlpBrowser extends MCEFBrowser {
    private ByteBuffer pending;
    private int pendingW, pendingH;
    private GpuTexture texture;
    private GpuTextureView view;

    private VlpBrowser(String url, boolean transparent) {
        super(url, transparent);
    }

    /** The browser at the given windowless frame rate, or null when it cannot be made. */
    public static VlpBrowser create(String url, boolean transparent, int fps) {
        try {
            VlpBrowser b = new VlpBrowser(url, transparent);
            b.getCefBrowser().setWindowlessFrameRate(fps);
            return b;
        } catch (Throwable t) {
            System.out.println("[VLPMenu] VlpBrowser create failed: " + t);
            return null;
        }
    }

    // CEF's thread: the buffer is only valid during the call, so it is copied.
    @Override
    protected void onPaint(ByteBuffer buffer, int width, int height) {
        ByteBuffer copy = ByteBuffer.allocateDirect(buffer.remaining()).put(buffer.duplicate()).flip();
        synchronized (this) {
            pending = copy;
            pendingW = width;
            pendingH = height;
        }
    }

    /** Render thread: writes the pending frame, if any, into the texture (made anew on a size change). */
    public void uploadIfPending() {
        ByteBuffer frame;
        int w, h;
        synchronized (this) {
            frame = pending;
            w = pendingW;
            h = pendingH;
            pending = null;
        }
        if (frame == null) return;
        GpuDevice dev = RenderSystem.getDevice();
        if (texture == null || texture.getWidth() != w || texture.getHeight() != h) {
            if (texture != null) { view.close(); texture.close(); }
            texture = dev.createTexture("vlp-browser", 5, // texture usage flags
                    GpuFormat.RGBA8_UNORM, w, h, 1, 1);
            view = dev.createTextureView(texture);
        }
        dev.createCommandEncoder().writeToTexture(texture, frame);
    }

    @Override
    public GpuTextureView getTextureView() { return view; }
}
