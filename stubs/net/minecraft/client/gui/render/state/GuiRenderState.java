// Stand-in for Minecraft's GuiRenderState.
package net.minecraft.client.gui.render.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.BlitRenderState;

public class GuiRenderState {
    public final List<BlitRenderState> elements = new ArrayList<>();

    public void addGuiElement(BlitRenderState element) { elements.add(element); }
}
