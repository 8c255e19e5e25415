// Stand-in for Minecraft's Projection.
package net.minecraft.client.renderer;

public class Projection {
    public void setupOrtho(float near, float far, float width, float height, boolean invertY) {}
}
