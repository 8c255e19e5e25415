package online.talvanor.vlpmenu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Client settings from config/vlpmenu.json, read again whenever the file
 * changes on disk.
 */
public final class VlpClientSettings {
    private VlpClientSettings() {}

    private static JsonObject settings = new JsonObject();
    private static FileTime loadedAt;

    /** The boolean under key, or def when the file, the key or a boolean value is missing. */
    public static synchronized boolean getBool(String key, boolean def) {
        JsonElement e = load().get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : def;
    }

    private static JsonObject load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("vlpmenu.json");
        try {
            FileTime t = Files.getLastModifiedTime(file);
            if (!t.equals(loadedAt)) {
                loadedAt = t;
                settings = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves every key at its default.
            loadedAt = null;
            settings = new JsonObject();
        }
        return settings;
    }
}
