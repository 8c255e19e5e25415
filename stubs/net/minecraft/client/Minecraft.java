// Stand-in for Minecraft's Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;

public class Minecraft {
    private static Minecraft instance;
    private final Window window;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    public volatile LocalPlayer player;
    public volatile ClientLevel level;

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }

    public void setScreen(Screen screen) {
        gui.screen = screen;
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * Always queues, even on the caller's own thread; Minecraft runs it inline there.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Completes only once runAllTasks runs it.
     */
    public CompletableFuture<Void> submit(Runnable task) { return CompletableFuture.runAsync(task, tasks::add); }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
