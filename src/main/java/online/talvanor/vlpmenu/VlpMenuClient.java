/*
 * Wires the client up at startup: registers the vlpmenu payload both ways, sends incoming messages
 * to the HUD data, and registers the keys, the HUD element, a tick handler and a join handler.
 * Each end of a client tick calls the drop installer, then the HUD browser, the HUD data and the
 * tab list ticks in that order, then drains menu key clicks. Page URLs are produced by copying a
 * bundled HTML file into the config directory, because CEF loads it from a file URI.
 */
package online.talvanor.vlpmenu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Client entry point (named in fabric.mod.json): registers the channel, the
 * keys, the HUD element and the tick and join handlers.
 */
public final class VlpMenuClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The same type and codec are registered for both directions, since requests go out and
        // replies come back on one channel.
        PayloadTypeRegistry.playC2S().register(VlpPayload.TYPE, VlpPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(VlpPayload.TYPE, VlpPayload.CODEC);
        // Only the JSON text of the payload is passed on; parsing and dispatch happen in
        // onMessage.
        ClientPlayNetworking.registerGlobalReceiver(VlpPayload.TYPE, (p, ctx) -> onMessage(p.json()));
        VlpKeybinds.register();
        VlpHudBrowser.register();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            VlpImageDrop.install();
            VlpHudBrowser.tick(mc);
            VlpHudData.tick(mc);
            VlpTab.tick(mc);
            // The loop drains every click queued this tick; a click while any screen is open is
            // consumed and dropped, and only the first click with no screen open makes a new menu.
            while (VlpKeybinds.menuKey.consumeClick()) {
                if (mc.gui.screen() == null) mc.setScreen(new VlpMenuScreen());
            }
        });
        // Each join to a world reloads the HUD browser.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> VlpHudBrowser.reloadOnJoin());
    }

    /**
     * Only messages whose type is "hud" are used; any other type is ignored.
     */
    private static void onMessage(String json) {
        try {
            // Malformed JSON, a non-object message, a missing "type" or a non-object "payload" all
            // throw here and are swallowed by the empty catch.
            JsonObject msg = JsonParser.parseString(json).getAsJsonObject();
            if ("hud".equals(msg.get("type").getAsString())) VlpHudData.onResponse(msg.getAsJsonObject("payload"));
        } catch (Exception ignored) {
        }
    }

    public static String hudUrl() { return pageUrl("hud.html"); }

    static String menuUrl() { return pageUrl("menu.html"); }

    // CEF loads files, not jar resources: the page is copied out to config/vlpmenu/ first.
    private static String pageUrl(String name) {
        // Every call copies the bundled page again with REPLACE_EXISTING, so a page edited in
        // config/vlpmenu is overwritten on the next call.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("vlpmenu").resolve(name);
        try (InputStream in = VlpMenuClient.class.getResourceAsStream("/vlpmenu/" + name)) {
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // The failure is only logged.
            System.out.println("[VLPMenu] page copy failed: " + e);
        }
        // The file URI is returned even after a failed copy, so it then names whatever file is
        // already there, if any.
        return file.toUri().toString();
    }
}
