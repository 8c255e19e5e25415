// Stand-in for Fabric API's KeyBindingHelper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    public static final List<KeyMapping> KEYS = new CopyOnWriteArrayList<>();

    public static KeyMapping registerKeyBinding(KeyMapping key) {
        // No duplicate check; Fabric rejects a repeated binding.
        KEYS.add(key);
        return key;
    }
}
