// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

public class KeyMapping {
    public final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) { this.key = key; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) {
        // A press also counts a click, unlike Minecraft's setDown.
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
