// Stand-in for Minecraft's GuiRenderer.
package net.minecraft.client.gui.render;

public final class GuiRenderer {
    public static final int CLEAR_COLOR = 0;
}
