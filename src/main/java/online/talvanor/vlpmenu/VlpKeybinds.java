package online.talvanor.vlpmenu;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/** Key mappings: the custom Tab list key and the menu key. */
public final class VlpKeybinds {
    private VlpKeybinds() {}

    /** Null until register() runs. */
    public static KeyMapping tabKey;
    public static KeyMapping menuKey;

    static void register() {
        tabKey = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.vlpmenu.tab", GLFW.GLFW_KEY_TAB, "key.categories.vlpmenu"));
        menuKey = KeyBindingHelper.registerKeyBinding(
                new KeyMapping("key.vlpmenu.menu", GLFW.GLFW_KEY_M, "key.categories.vlpmenu"));
    }
}
