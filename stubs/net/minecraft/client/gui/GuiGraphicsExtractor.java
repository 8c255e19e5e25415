// Stand-in for Minecraft's GuiGraphicsExtractor.
package net.minecraft.client.gui;

import java.util.ArrayDeque;

import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.GuiRenderState;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public final GuiRenderState guiRenderState = new GuiRenderState();
    public final ArrayDeque<ScreenRectangle> scissorStack = new ArrayDeque<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth, guiHeight;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public Matrix3x2fStack pose() { return pose; }
    public int guiWidth() { return guiWidth; }
    public int guiHeight() { return guiHeight; }
}
