package online.talvanor.vlpmenu;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.dimaskama.mcef.api.MCEFApi;
import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.network.chat.Component;

import org.cef.CefApp;
import org.joml.Matrix3x2f;

/**
 * The menu screen: shows the menu web page from its own browser, made once
 * and kept, with the HUD drawn on top.
 */
public final class VlpMenuScreen extends Screen {
    private static MCEFBrowser browser;
    private static int lastW = -1, lastH = -1;
    private static Thread pacer;

    public VlpMenuScreen() {
        super(Component.literal("VLP Menu"));
    }

    @Override
    protected void init() {
        // As for the HUD, the browser waits for CEF; a later opening tries again.
        if (browser == null && CefApp.getState() == CefApp.CefAppState.INITIALIZED) {
            String url = VlpMenuClient.menuUrl();
            browser = VlpBrowser.create(url, true, 30);
            if (browser == null) browser = MCEFApi.getInstance().createBrowser(url, true);
        }
        ensurePacer();
    }

    @Override
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (browser != null) {
            Minecraft mc = Minecraft.getInstance();
            int nw = mc.getWindow().getWidth(), nh = mc.getWindow().getHeight();
            if (nw != lastW || nh != lastH) {
                double[] ss = computeSupersample(nw, nh);
                browser.resize((int) ss[0], (int) ss[1]);
                lastW = nw; lastH = nh;
            }
            if (browser instanceof VlpBrowser vb) vb.uploadIfPending();
            GpuTextureView view = browser.getTextureView();
            if (view != null) g.guiRenderState.addGuiElement(new BlitRenderState(
                    RenderPipelines.GUI_TEXTURED,
                    TextureSetup.singleTexture(view,
                            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR)),
                    new Matrix3x2f(g.pose()), 0, 0, g.guiWidth(), g.guiHeight(),
                    0f, 1f, 0f, 1f, -1, g.scissorStack.peek()));
        }
        VlpHudBrowser.blitOnTop(g);
    }

    /** Delivers an event to the menu page; dropped while there is no menu browser. */
    public static void pushEvent(String json) {
        if (browser == null) return;
        try {
            browser.getCefBrowser().executeJavaScript("window.__vlpEvent&&window.__vlpEvent(" + json + ")", "", 0);
        } catch (Throwable ignored) {}
    }

    /** Browser size {width, height} for a w x h framebuffer: 1.5x, scaled down so no side passes 4096. */
    public static double[] computeSupersample(int w, int h) {
        double sw = w * 1.5, sh = h * 1.5;
        double k = Math.min(1.0, 4096.0 / Math.max(sw, sh));
        return new double[] { sw * k, sh * k };
    }

    /** Starts, once, the daemon thread that gives CEF its message-loop work about every 16 ms. */
    public static synchronized void ensurePacer() {
        if (pacer != null) return;
        pacer = new Thread(() -> {
            while (true) {
                try { CefApp.getInstance().doMessageLoopWork(0); } catch (Throwable ignored) {}
                try { Thread.sleep(16); } catch (InterruptedException e) { return; }
            }
        }, "VLP-pacer");
        pacer.setDaemon(true);
        pacer.start();
    }
}
