/*
 * Checks the mod as loaded through its fabric.mod.json entry point, using the example's host steps
 * to tick, press keys, join and drop files. One game, one config file and the last drawn frame are
 * shared across all tests, started once in start. Assertions read the scripts each browser ran,
 * the blits of the latest tick and the server's received payloads. Several tests put back the
 * level, screen, balance, channel set or config they change, since later tests see the same state.
 */
package online.talvanor.vlpmenu;

import static online.talvanor.vlpmenu.VlpMenuExample.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.cef.CefApp;
import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The mod as the game starts it from fabric.mod.json, driven through the example's host steps. */
class VlpMenuTest {
    static Minecraft mc;
    static Path config;
    static int browsersBeforeCef;
    /**
     * Replaced by the blits of each tick that ticks runs.
     */
    static List<BlitRenderState> frame = List.of();

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The config turns on customTab only, so infoHud falls back to its default.
        config = dir.resolve("config/vlpmenu.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"customTab\": true}");
        mc = startGame(dir);
        // Three ticks before CEF is ready record how many browsers were made while waiting; the
        // HUD test expects zero.
        for (int i = 0; i < 3; i++) tick(mc);
        browsersBeforeCef = CefApp.getInstance().browsers.size();
        CefApp.setState(CefApp.CefAppState.INITIALIZED);
        joinWorld(mc, level(0, false, false, "minecraft:plains"));
    }

    /** Ticks at the game's pace until done holds, for 5 s at most. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 ticks of 50 ms, about 5 s; the final assertion fails if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) ticks(1);
        assertTrue(done.getAsBoolean());
    }

    static void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            frame = tick(mc);
            Thread.sleep(50);
        }
    }

    static List<String> calls(String file, String part) {
        CefBrowser b = page(file);
        // Returns an empty list while the page has no browser yet.
        return b == null ? List.of() : b.scripts.stream().filter(s -> s.contains(part)).toList();
    }

    static JsonObject last(String file, String part) {
        List<String> c = calls(file, part);
        // Throws when no script matched, since the index is then -1.
        String s = c.get(c.size() - 1);
        // The argument is taken from after the first '(' to before the last character, so the
        // script must end with ')'.
        return JsonParser.parseString(s.substring(s.indexOf('(') + 1, s.length() - 1)).getAsJsonObject();
    }

    static void openMenu() throws InterruptedException {
        // Press and release happen before any tick, leaving one click for the next tick handler to
        // consume.
        key(GLFW.GLFW_KEY_M, true);
        key(GLFW.GLFW_KEY_M, false);
        until(() -> mc.gui.screen() instanceof VlpMenuScreen && page("menu.html") != null);
    }

    @Test
    void entryPointRegistersTheHudElementAndKeys() {
        assertEquals(1, HudElementRegistry.ELEMENTS.size());
        // The key order is the registration order: Tab first, then M.
        assertEquals(List.of(GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_M), KeyBindingHelper.KEYS.stream().map(k -> k.key).toList());
    }

    @Test
    void hudWaitsForCefThenPushesTheStripAndDrawsItSupersampled() throws Exception {
        assertEquals(0, browsersBeforeCef);
        // Ticks until the HUD has been drawn and has received at least one HUD push.
        until(() -> !frame.isEmpty() && !calls("hud.html", "__vlpHud(").isEmpty());
        assertEquals(1, CefApp.getInstance().browsers.stream().filter(b -> b.getURL().endsWith("hud.html")).count());
        // 1920x1080 is the 1280x720 window at 1.5x, under the 4096 limit so k stays 1.
        assertEquals(1920, frame.get(0).textureSetup().texture0().texture().getWidth());
        assertEquals(1080, frame.get(0).textureSetup().texture0().texture().getHeight());
        assertEquals(Set.of("visible", "server", "online", "balance", "time", "weather", "biome"),
                last("hud.html", "__vlpHud(").keySet());
    }

    @Test
    void hudShowsClockThunderAndEscapedBiomeAndSkipsAnUnchangedPayload() throws Exception {
        // A day clock of 18000 with rain and thunder, and a biome id holding a double quote to
        // check that escaping round-trips.
        mc.level = level(18000, true, true, "test:say\"hi");
        until(() -> !calls("hud.html", "\"time\":\"00:00\"").isEmpty());
        JsonObject hud = last("hud.html", "\"time\":\"00:00\"");
        // Expects the label the HUD sends for a thunderstorm.
        assertEquals("Гроза", hud.get("weather").getAsString());
        assertEquals("biome.test.say\"hi", hud.get("biome").getAsString());
        int pushed = calls("hud.html", "__vlpHud(").size();
        // Fifteen ticks with an unchanged level must push no new HUD payload.
        ticks(15);
        assertEquals(pushed, calls("hud.html", "__vlpHud(").size());
        mc.level = level(0, false, false, "minecraft:plains");
    }

    @Test
    void balanceIsRequestedEvery60TicksWhileTheServerAcceptsTheChannel() throws Exception {
        // Ticks until the server's balance of 1250 reaches the HUD page.
        until(() -> !calls("hud.html", "\"balance\":1250").isEmpty());
        JsonObject req = JsonParser.parseString(serverGot.get(0)).getAsJsonObject();
        assertEquals(1, req.get("v").getAsInt());
        assertEquals("hud", req.get("type").getAsString());
        assertTrue(req.get("id").getAsString().startsWith("hud:"));
        int sent = serverGot.size();
        balance = "\"lots\"";
        // Sixty ticks produce exactly one more request.
        ticks(60);
        assertEquals(sent + 1, serverGot.size());
        // A string balance in the reply leaves the stored balance at its last number.
        assertEquals(1250, VlpHudData.balance);
        balance = "1250";
        ClientPlayNetworking.serverChannels = Set.of();
        // With the channel no longer advertised by the server, sixty ticks send no request.
        ticks(60);
        ClientPlayNetworking.serverChannels = Set.of(VlpPayload.TYPE.id());
        assertEquals(sent + 1, serverGot.size());
    }

    @Test
    void hudCallsPauseSetFrameRateRunScriptsAndReloadOnJoin() throws Exception {
        until(() -> page("hud.html") != null);
        CefBrowser hud = page("hud.html");
        // Low power means 8 frames per second, normal power 30.
        VlpHudBrowser.setLowPower(true);
        assertEquals(8, hud.getFrameRate());
        VlpHudBrowser.setLowPower(false);
        assertEquals(30, hud.getFrameRate());
        VlpHudBrowser.js("ping()");
        assertEquals("ping()", hud.scripts.get(hud.scripts.size() - 1));
        // An inactive HUD is hidden, gets no pushes even when the level changes, and is not drawn.
        VlpHudBrowser.setActive(false);
        assertFalse(hud.isVisible());
        int pushed = calls("hud.html", "__vlpHud(").size();
        mc.level = level(6000, false, false, "minecraft:plains");
        ticks(15);
        assertEquals(pushed, calls("hud.html", "__vlpHud(").size());
        assertTrue(frame.isEmpty());
        VlpHudBrowser.setActive(true);
        until(() -> calls("hud.html", "__vlpHud(").size() > pushed);
        int beforeJoin = calls("hud.html", "__vlpHud(").size();
        // Joining again makes the HUD push once more.
        joinWorld(mc, mc.level);
        until(() -> calls("hud.html", "__vlpHud(").size() > beforeJoin);
    }

    @Test
    void tabListShowsSortedStyledPlayersWhileHeldAndHidesOnRelease() throws Exception {
        key(GLFW.GLFW_KEY_TAB, true);
        until(() -> !calls("hud.html", "__vlpTab({\"visible\":true").isEmpty());
        key(GLFW.GLFW_KEY_TAB, false);
        // The expected push: the count is 3, sorted by order and then by name (Alex, Steve, zed);
        // "s" marks the local player; "i" is the upper-cased first letter of the login; a styled
        // name becomes escaped HTML spans with hex colours and bold as weight 700, carried onto
        // the appended "Alex"; and a plain display name is HTML-escaped.
        assertTrue(page("hud.html").scripts.contains("window.__vlpTab&&window.__vlpTab({\"visible\":true,\"count\":3,\"players\":["
                + "{\"h\":\"<span style=\\\"color:#FF5555;font-weight:700\\\">[Admin] </span>"
                + "<span style=\\\"color:#FFFFFF;font-weight:700\\\">Alex</span>\",\"n\":\"Alex\",\"i\":\"A\",\"p\":45,\"s\":false},"
                + "{\"h\":\"Steve\",\"n\":\"Steve\",\"i\":\"S\",\"p\":20,\"s\":true},"
                + "{\"h\":\"&lt;Zed&gt;\",\"n\":\"zed\",\"i\":\"Z\",\"p\":130,\"s\":false}]})"));
        // After release, the newest HUD script must be the hide call.
        until(() -> page("hud.html").scripts.get(page("hud.html").scripts.size() - 1).endsWith("__vlpTab({visible:false})"));
    }

    @Test
    void menuKeyOpensTheMenuPageWithTheHudOnTopAndTakesEvents() throws Exception {
        openMenu();
        // Two blits: the menu page and the HUD drawn on top of it.
        until(() -> frame.size() == 2);
        VlpMenuScreen.pushEvent("{\"event\":\"ping\"}");
        // pushEvent wraps the JSON in a guarded call to the page's event hook.
        assertEquals(List.of("window.__vlpEvent&&window.__vlpEvent({\"event\":\"ping\"})"), calls("menu.html", "ping"));
        mc.setScreen(null);
    }

    @Test
    void droppedImagesGoToTheMenuPageAndOtherFilesToTheGame(@TempDir Path dir) throws Exception {
        openMenu();
        gameDrops.clear();
        String[] f = { "a.png", "b.JPG", "c.gif", "d.webp", "e.txt", "f.png" };
        // c.gif is empty and d.webp is 4,000,001 bytes; e.txt is not an image.
        int[] sizes = { 10, 10, 0, 4_000_001, 5, 10 };
        for (int i = 0; i < f.length; i++) Files.write(dir.resolve(f[i]), new byte[sizes[i]]);
        for (int i = 0; i < f.length; i++) f[i] = dir.resolve(f[i]).toString();
        drop(mc, f[0], f[1], f[2], f[3]);
        drop(mc, f[4]);
        // A drop that mixes an image and another file.
        drop(mc, f[5], f[4]);
        until(() -> calls("menu.html", "imageDrop").size() == 3);
        ticks(10);
        // Expects e.txt alone and the whole mixed drop to reach the game, while the all-image
        // first drop reaches it not at all.
        assertEquals(List.of(f[4], f[5], f[4]), gameDrops);
        // a.png, b.JPG and f.png each appear once in menu scripts with their size and a data URL
        // whose type follows the extension, upper-case JPG included.
        for (String e : List.of("a.png\",\"size\":10,\"dataUrl\":\"data:image/png;",
                "b.JPG\",\"size\":10,\"dataUrl\":\"data:image/jpeg;", "f.png\",\"size\":10,\"dataUrl\":\"data:image/png;"))
            assertEquals(1, calls("menu.html", e).size(), e);
        mc.setScreen(null);
    }

    @Test
    void itemIconIsAPngOfTheItemAndNullForAnUnknownId() throws Exception {
        Registry.register(BuiltInRegistries.ITEM, Identifier.parse("minecraft:diamond"), new Item());
        CompletableFuture<byte[]> icon = icon("minecraft:diamond"), unknown = icon("minecraft:nothing");
        until(() -> icon.isDone() && unknown.isDone());
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(icon.get()));
        assertEquals(32, img.getWidth());
        // The middle pixel of a 32-pixel icon is fully opaque and the corner fully transparent.
        assertEquals(0xFF, img.getRGB(16, 16) >>> 24);
        assertEquals(0, img.getRGB(0, 0) >>> 24);
        assertNull(unknown.get());
        // A feature dispatcher that throws makes the next render fail.
        mc.gameRenderer.features = new FeatureRenderDispatcher() {
            @Override public void renderAllFeatures(SubmitNodeStorage nodes) { throw new IllegalStateException(); }
        };
        CompletableFuture<byte[]> failed = icon("minecraft:diamond");
        until(failed::isDone);
        mc.gameRenderer.features = new FeatureRenderDispatcher();
        // The failure completes the future exceptionally, and the output colour override is left
        // null afterwards.
        assertTrue(failed.isCompletedExceptionally());
        assertNull(RenderSystem.outputColorTextureOverride);
    }

    static CompletableFuture<byte[]> icon(String id) {
        // Renders off the test thread while until keeps the game ticking, wrapping checked
        // exceptions so the future records them.
        return CompletableFuture.supplyAsync(() -> {
            try { return VlpItemRenderer.render(id, 32); } catch (Exception e) { throw new CompletionException(e); }
        });
    }

    @Test
    void hardwareIdIsAStableSha256Hex() {
        // Expects 64 lower-case hex digits, the same on each call.
        assertTrue(VlpHwid.get().matches("[0-9a-f]{64}"));
        assertEquals(VlpHwid.get(), VlpHwid.get());
    }

    @Test
    void settingsFallBackToDefaultsAndFollowTheFile() throws Exception {
        assertTrue(VlpClientSettings.getBool("customTab", false));
        // infoHud is absent from the file, so the default is returned.
        assertFalse(VlpClientSettings.getBool("infoHud", false));
        Files.writeString(config, "{\"customTab\": true, \"infoHud\": false}");
        // Rewriting the file changes its modification time, so the new infoHud value is read and
        // the HUD pushes visible false.
        until(() -> !calls("hud.html", "__vlpHud({\"visible\":false").isEmpty());
        Files.delete(config);
        // With the file gone, every key falls back to its default.
        assertFalse(VlpClientSettings.getBool("customTab", false));
        // Puts the config back for the other tests.
        Files.writeString(config, "{\"customTab\": true}");
    }
}
