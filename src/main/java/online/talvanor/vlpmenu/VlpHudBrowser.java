/*
 * Draws a full-screen web page as a HUD layer and feeds it live game info through JavaScript; the
 * page is rendered offscreen by its own CEF browser. tick creates the browser once CEF reports it
 * initialized, then calls pushData. pushData builds a JSON payload at most every 500 ms and only
 * sends it when it differs from the last one sent. render, registered as a HUD element, and
 * blitOnTop both resize the browser when the window size changes and stretch its texture over the
 * GUI. setActive's pause flag stops render and the pushes, but blitOnTop ignores it.
 */
package online.talvanor.vlpmenu;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.dimaskama.mcef.api.MCEFApi;
import net.dimaskama.mcef.api.MCEFBrowser;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.cef.CefApp;
import org.joml.Matrix3x2f;

/**
 * Screen-space CEF info strip (server, online players, balance, world time,
 * weather, biome), drawn from its own browser.
 */
public final class VlpHudBrowser {

    private VlpHudBrowser() {}

    private static final String NETWORK = "TalvaNor";
    /**
     * Null until tryCreate succeeds; each public method that touches CEF checks it first.
     */
    private static MCEFBrowser browser;
    /**
     * Set before the creation attempt, so a creation that throws is not retried on later ticks.
     */
    private static boolean created;
    /**
     * Window pixel size at the last resize, shared by render and blitOnTop; -1 forces a resize on
     * the first draw.
     */
    private static int lastW = -1, lastH = -1;
    private static long lastPushMs = 0;
    /**
     * Last JSON sent to the page; clearing it makes the next pushData send even unchanged data.
     */
    private static String lastPayload = "";
    // Set through setActive; while true the HUD is neither drawn nor fed data.
    private static volatile boolean paused = false;
    private static final boolean HUD_ENABLED = true;
    /** Pause/resume HUD drawing and data pushes, and toggle the CEF window visibility. */
    public static void setActive(boolean active) {
        paused = !active;
        if (browser != null) try { browser.getCefBrowser().setWindowVisibility(active); } catch (Throwable ignored) {}
    }
    /** Drop the CEF paint rate to 8 fps in low-power mode, 30 fps otherwise. */
    public static void setLowPower(boolean low) {
        if (browser != null) try { browser.getCefBrowser().setWindowlessFrameRate(low ? 8 : 30); } catch (Throwable ignored) {}
    }

    /** Run a JS snippet in the HUD web page. */
    public static void js(String code) {
        if (browser == null) return;
        // The empty string and 0 are the script source URL and line that CEF reports for this
        // snippet.
        try { browser.getCefBrowser().executeJavaScript(code, "", 0); } catch (Throwable ignored) {}
    }

    /** Reload the HUD page and force the next data push. */
    public static void reloadOnJoin() {
        if (browser != null) {
            try { browser.getCefBrowser().reload(); } catch (Throwable ignored) {}
            // A reloaded page has lost its data, so clearing the cache makes the next allowed push
            // resend it even if nothing in the game changed.
            lastPayload = "";
        }
    }

    public static void register() {
        // Added last, so it runs after the HUD elements already registered; the tick delta is
        // unused.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("vlpmenu", "info_hud_cef"),
                (g, tick) -> render(g));
    }

    public static void tick(Minecraft mc) {
        // Until a browser exists, each tick only retries creation, and data pushing starts on the
        // tick after it succeeds.
        if (browser == null) { tryCreate(); return; }
        if (paused) return;
        pushData(mc);
    }

    public static boolean ready() { return browser != null; }

    private static void tryCreate() {
        if (created) return;
        try {
            // Returning before created is set lets later ticks try again once CEF finishes
            // initializing.
            if (CefApp.getState() != CefApp.CefAppState.INITIALIZED) return;
            created = true;
            // VlpBrowser.create is tried first; a null result falls back to a plain MCEF browser
            // at the same URL.
            browser = VlpBrowser.create(VlpMenuClient.hudUrl(), true, 30);
            if (browser == null) {
                browser = MCEFApi.getInstance().createBrowser(VlpMenuClient.hudUrl(), true);
            }
            // Also gives the fallback browser, created without a frame rate, the 30 fps rate.
            try { browser.getCefBrowser().setWindowlessFrameRate(30); } catch (Throwable ignored) {}
            VlpMenuScreen.ensurePacer();
            try { browser.getCefBrowser().setWindowVisibility(true); } catch (Throwable ignored) {}
        } catch (Throwable t) {
            System.out.println("[VLPMenu] HUD browser create failed: " + t);
        }
    }

    private static void render(GuiGraphicsExtractor g) {
        try {
            if (browser == null || paused) return;
            // Only drawn while in a world with no screen open.
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.gui.screen() != null) return;
            // Sizes are window pixels, not GUI-scaled units; the browser is resized only when they
            // change, for example from 1920x1080 to 1280x720.
            int nw = mc.getWindow().getWidth(), nh = mc.getWindow().getHeight();
            if (nw != lastW || nh != lastH) {
                double[] ss = VlpMenuScreen.computeSupersample(nw, nh);
                // computeSupersample supplies the browser size in its first two entries, truncated
                // to ints here.
                browser.resize((int) ss[0], (int) ss[1]);
                lastW = nw; lastH = nh;
            }
            // A VlpBrowser may hold a painted frame that is not yet on the GPU, so it is uploaded
            // before the texture view is read.
            if (browser instanceof VlpBrowser vb) vb.uploadIfPending();
            GpuTextureView view = browser.getTextureView();
            // No texture exists until the first paint arrives, so nothing is drawn.
            if (view == null) return;
            // Stretches the whole texture (UV 0 to 1) over the full GUI area, so the page covers
            // the screen at any GUI scale, clipped by the current scissor.
            g.guiRenderState.addGuiElement(new BlitRenderState(
                    RenderPipelines.GUI_TEXTURED,
                    TextureSetup.singleTexture(view,
                            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR)),
                    new Matrix3x2f(g.pose()), 0, 0, g.guiWidth(), g.guiHeight(),
                    0f, 1f, 0f, 1f, -1, g.scissorStack.peek()));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draws the HUD texture over the current GUI right away, whenever a world
     * is loaded, regardless of the pause flag or an open screen.
     */
    public static void blitOnTop(GuiGraphicsExtractor g) {
        try {
            if (browser == null) return;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null) return;
            int nw = mc.getWindow().getWidth(), nh = mc.getWindow().getHeight();
            // Shares lastW/lastH with render, so after a window resize whichever of the two draws
            // first does the resize.
            if (nw != lastW || nh != lastH) {
                double[] ss = VlpMenuScreen.computeSupersample(nw, nh);
                browser.resize((int) ss[0], (int) ss[1]);
                lastW = nw; lastH = nh;
            }
            if (browser instanceof VlpBrowser vb) vb.uploadIfPending();
            GpuTextureView view = browser.getTextureView();
            if (view == null) return;
            g.guiRenderState.addGuiElement(new BlitRenderState(
                    RenderPipelines.GUI_TEXTURED,
                    TextureSetup.singleTexture(view,
                            RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR)),
                    new Matrix3x2f(g.pose()), 0, 0, g.guiWidth(), g.guiHeight(),
                    0f, 1f, 0f, 1f, -1, g.scissorStack.peek()));
        } catch (Throwable ignored) {
        }
    }

    private static void pushData(Minecraft mc) {
        long now = System.currentTimeMillis();
        // At most one push per 500 ms; the timestamp advances only after the in-world check, so
        // the first tick in a world pushes at once.
        if (now - lastPushMs < 500) return;
        if (mc.player == null || mc.level == null) return; // only while in a world
        lastPushMs = now;
        // The payload carries the visibility flag too; an unchanged payload is not re-sent.
        boolean hudVisible = VlpClientSettings.getBool("infoHud", true);
        // Only the biome is escaped; server, weather and time are fixed or formatted strings, and
        // online and balance are numbers that stay -1 until VlpHudData fills them.
        String payload = "{\"visible\":" + hudVisible
                + ",\"server\":\"" + NETWORK + "\",\"online\":" + VlpHudData.online
                + ",\"balance\":" + VlpHudData.balance + ",\"time\":\"" + worldTime(mc)
                + "\",\"weather\":\"" + weather(mc) + "\",\"biome\":\"" + esc(biome(mc)) + "\"}";
        if (payload.equals(lastPayload)) return;
        lastPayload = payload;
        try {
            // The guard makes the call do nothing until the page has defined window.__vlpHud.
            browser.getCefBrowser().executeJavaScript(
                    "window.__vlpHud&&window.__vlpHud(" + payload + ")", "", 0);
        } catch (Throwable ignored) {
        }
    }

    private static String esc(String s) {
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again; the text a"b becomes a\"b, and null gives an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String weather(Minecraft mc) {
        // Thunder is checked before rain, so a storm reports the thunder label.
        if (mc.level.isThundering()) return "Гроза";
        if (mc.level.isRaining()) return "Дождь";
        return "Ясно";
    }

    // Day tick 0 is 06:00; convert the tick of the day to HH:MM.
    private static String worldTime(Minecraft mc) {
        // The double modulo maps negative clock values into 0 to 23999, for example -1000 becomes
        // 23000.
        long t = ((mc.level.getOverworldClockTime() % 24000L) + 24000L) % 24000L;
        // Scales ticks to minutes (24000 ticks are 1440 minutes) and adds 360: tick 0 gives 06:00,
        // 18000 gives 00:00 and 23000 gives 05:00.
        int mins = (int) ((t * 1440L / 24000L + 360L) % 1440L);
        return String.format("%02d:%02d", mins / 60, mins % 60);
    }

    private static String biome(Minecraft mc) {
        try {
            BlockPos pos = mc.player.blockPosition();
            // The biome's registry key becomes a translation key, so the name follows the client
            // language; an unkeyed biome or any exception gives a dash.
            return mc.level.getBiome(pos).unwrapKey()
                    .map(k -> Component.translatable(k.identifier().toLanguageKey("biome")).getString())
                    .orElse("—");
        } catch (Throwable t) {
            return "—";
        }
    }
}
