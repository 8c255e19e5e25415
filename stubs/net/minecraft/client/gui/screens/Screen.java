// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Screen(Component title) {}

    /**
     * The size is dropped; Minecraft stores it first.
     */
    public final void init(int width, int height) { init(); }

    protected void init() {}

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
}
