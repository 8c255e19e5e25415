// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new ConcurrentHashMap<>();

    public static <T> T register(Registry<T> registry, Identifier id, T value) {
        // Silently replaces a duplicate id; Minecraft's registry throws.
        registry.byId.put(id, value);
        return value;
    }

    public T getValue(Identifier id) { return byId.get(id); }

    public Identifier getKey(T value) {
        for (Map.Entry<Identifier, T> e : byId.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
