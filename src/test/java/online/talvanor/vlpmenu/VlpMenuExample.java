/*
 * Drives the mod end to end without a real game: it opens a windowless GLFW window, runs the
 * client entry point named in fabric.mod.json, answers "hud" requests as the server, and feeds
 * ticks, key presses, joins and file drops. main plays a 90-tick timeline, 50 ms apart, printing
 * each new script that any browser runs and each change in what is drawn. The static lists and
 * balance are shared with the tests, which read what the server received and what drops reached
 * the game.
 */
package online.talvanor.vlpmenu;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.cef.CefApp;
import org.cef.browser.CefBrowser;
import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWDropCallback;
import org.lwjgl.system.MemoryStack;

/**
 * Plays the host around the mod: the game (a GLFW window on the null platform
 * and the stand-ins in stubs/), the server and the OS. Arguments: files to drop.
 */
public final class VlpMenuExample {
    /**
     * Every payload serve gets is kept in arrival order, held in a thread-safe list read by the
     * tests.
     */
    static final List<String> serverGot = new CopyOnWriteArrayList<>();
    static final List<String> gameDrops = new CopyOnWriteArrayList<>();
    /**
     * Spliced into the reply as raw JSON text, so it must be a valid JSON value: "1250" sends a
     * number and "\"lots\"" sends a string.
     */
    static volatile String balance = "1250";

    /** Opens the window and loads the client entry point that fabric.mod.json names. */
    static Minecraft startGame(Path gameDir) throws Exception {
        // The null platform lets GLFW make a window with no display attached.
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed");
        // No graphics context is asked of GLFW for this window.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        long handle = GLFW.glfwCreateWindow(1280, 720, "VLP Menu", 0, 0);
        // This callback plays the game's own drop handling; drop() fetches whatever callback is
        // installed at that moment and calls it.
        GLFW.glfwSetDropCallback(handle, (w, count, names) -> {
            for (int i = 0; i < count; i++) gameDrops.add(GLFWDropCallback.getName(names, i));
            System.out.println("game got drop: " + gameDrops);
        });
        FabricLoader.getInstance().setGameDir(gameDir);
        // serve is installed as the server end of ClientPlayNetworking.
        ClientPlayNetworking.server = VlpMenuExample::serve;
        // At 1280x720, computeSupersample gives the browser 1920x1080: 1.5x each side, and k stays
        // 1 because 1920 is under 4096.
        Minecraft mc = new Minecraft(new Window(handle, 1280, 720, 2));
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                VlpMenuExample.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
        // Takes the first client entry point; the reflective call needs a public no-argument
        // constructor on it.
        String entry = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entry).getConstructor().newInstance()).onInitializeClient();
        return mc;
    }

    /** The server: answers each "hud" request with the balance. */
    static void serve(CustomPacketPayload payload) {
        // The cast assumes every payload sent is a VlpPayload.
        String json = ((VlpPayload) payload).json();
        serverGot.add(json);
        System.out.println("server got: " + json);
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        // Requests of any other type are recorded but get no reply.
        if (!"hud".equals(req.get("type").getAsString())) return;
        // The reply is queued with execute, so it reaches onMessage in the runAllTasks of a tick
        // rather than inside the send; the request id is echoed as its JSON element, quotes
        // included when it is a string.
        Minecraft.getInstance().execute(() -> ClientPlayNetworking.receive(new VlpPayload(
                "{\"v\":1,\"id\":" + req.get("id") + ",\"type\":\"hud\",\"payload\":{\"balance\":" + balance + "}}")));
    }

    /**
     * Builds a level from a day clock, rain and thunder flags and a biome key parsed from a
     * namespaced id.
     */
    static ClientLevel level(long clock, boolean rain, boolean thunder, String biome) {
        return new ClientLevel(clock, rain, thunder, new Holder<>(new ResourceKey<>(Identifier.parse(biome))));
    }

    /**
     * Each player gets a fresh random UUID; a null display means the player has no styled name.
     */
    static PlayerInfo player(String login, Component display, int ping, int order) {
        return new PlayerInfo(new GameProfile(UUID.randomUUID(), login), display, ping, order);
    }

    /** Steve joins a server that accepts the vlpmenu channel, with Alex and Zed on its tab list. */
    static void joinWorld(Minecraft mc, ClientLevel level) {
        // Alex's display name is a red bold "[Admin] " prefix followed by a white "Alex" appended
        // to it.
        Component alex = Component.literal("[Admin] ").withStyle(Style.EMPTY.withColor(0xFF5555).withBold(true))
                .append(Component.literal("Alex").withStyle(Style.EMPTY.withColor(0xFFFFFF)));
        // Steve and Alex share order 1 and zed has order 2, which the tab test uses to check
        // sorting.
        List<PlayerInfo> tab = List.of(player("Steve", null, 20, 1), player("Alex", alex, 45, 1),
                player("zed", Component.literal("<Zed>"), 130, 2));
        mc.level = level;
        mc.player = new LocalPlayer(Component.literal("Steve"), new BlockPos(0, 64, 0), new ClientPacketListener(tab));
        // Listing the channel makes the client see it as accepted by the server; the tests clear
        // this set to stop balance requests.
        ClientPlayNetworking.serverChannels = Set.of(VlpPayload.TYPE.id());
        // Fires the join event that the client entry point listens on.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.getConnection(), null, mc);
    }

    /** One tick: END_CLIENT_TICK, the queued tasks, then a frame of the HUD and the open screen. */
    static List<BlitRenderState> tick(Minecraft mc) {
        // The order matters: tick handlers run first, then queued tasks such as server replies,
        // then one frame is drawn.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        mc.runAllTasks();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(),
                mc.getWindow().getGuiScaledHeight());
        // HUD elements draw before the screen, so anything the screen draws lands above them.
        HudElementRegistry.ELEMENTS.forEach(e -> e.render(g, null));
        if (mc.gui.screen() != null) mc.gui.screen().render(g, 0, 0, 0f);
        // The blits collected this frame are what the callers inspect.
        return g.guiRenderState.elements;
    }

    /** The player holds (or lets go of) the key mapped to this GLFW key. */
    static void key(int glfwKey, boolean down) {
        // Every mapping bound to that GLFW key gets the new down state.
        KeyBindingHelper.KEYS.stream().filter(k -> k.key == glfwKey).forEach(k -> k.setDown(down));
    }

    /** The OS drops files into the window through the drop callback installed there. */
    static void drop(Minecraft mc, String... files) {
        long win = mc.getWindow().handle();
        // Setting null returns the callback in place, which is put straight back so the window
        // keeps it.
        GLFWDropCallback callback = GLFW.glfwSetDropCallback(win, null);
        GLFW.glfwSetDropCallback(win, callback);
        // The names are UTF-8 strings on the memory stack and are only valid inside this block, so
        // the callback is invoked here.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            PointerBuffer names = stack.mallocPointer(files.length);
            for (String f : files) names.put(stack.UTF8(f));
            callback.invoke(win, files.length, names.flip().address());
        }
    }

    /**
     * The first browser whose URL ends with the file name, or null before that page has a browser.
     */
    static CefBrowser page(String file) {
        return CefApp.getInstance().browsers.stream().filter(b -> b.getURL().endsWith(file)).findFirst().orElse(null);
    }

    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("vlpmenu");
        Files.createDirectories(dir.resolve("config"));
        // The config turns both infoHud and customTab on.
        Files.writeString(dir.resolve("config/vlpmenu.json"), "{\"infoHud\": true, \"customTab\": true}");
        Minecraft mc = startGame(dir);
        Map<CefBrowser, Integer> seen = new HashMap<>();
        String drawn = "";
        // Timeline: CEF is ready at tick 3, the player joins at 5, Tab is held from 20 until
        // released at 40, M is pressed at 50 and released at 51, and the argument files are
        // dropped at 60.
        for (int t = 1; t <= 90; t++) {
            if (t == 3) CefApp.setState(CefApp.CefAppState.INITIALIZED);
            if (t == 5) joinWorld(mc, level(6000, true, false, "minecraft:plains"));
            if (t == 20 || t == 40) key(GLFW.GLFW_KEY_TAB, t == 20);
            if (t == 50 || t == 51) key(GLFW.GLFW_KEY_M, t == 50);
            if (t == 60) drop(mc, args);
            List<BlitRenderState> blits = tick(mc);
            for (CefBrowser b : CefApp.getInstance().browsers) {
                // seen holds how many scripts of each browser were printed, so each tick prints
                // only the new ones.
                for (int i = seen.getOrDefault(b, 0); i < b.scripts.size(); i++) {
                    String s = b.scripts.get(i);
                    // Scripts longer than 300 characters are cut to 300 and marked with an
                    // ellipsis.
                    System.out.println(Path.of(b.getURL()).getFileName() + " runs: "
                            + (s.length() > 300 ? s.substring(0, 300) + "…" : s));
                }
                seen.put(b, b.scripts.size());
            }
            // The summary counts the blits and gives the width of the first one's texture; it is
            // printed only when it differs from the last one.
            String now = blits.size() + " blit(s) of the " + (blits.isEmpty() ? "-" : blits.get(0).textureSetup()
                    .texture0().texture().getWidth() + "px page") + (mc.gui.screen() == null ? "" : ", menu open");
            if (!now.equals(drawn)) System.out.println("drawn: " + (drawn = now));
            Thread.sleep(50);
        }
    }
}
