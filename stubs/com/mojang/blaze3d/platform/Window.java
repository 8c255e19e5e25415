// Stand-in for Blaze3D's Window.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;
    private final int width, height, guiScale;

    public Window(long handle, int width, int height, int guiScale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long handle() { return handle; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * Rounds down (1001/2 gives 500); Minecraft rounds up to 501.
     */
    public int getGuiScaledWidth() { return width / guiScale; }
    public int getGuiScaledHeight() { return height / guiScale; }
}
