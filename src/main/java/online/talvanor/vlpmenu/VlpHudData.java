package online.talvanor.vlpmenu;

import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * HUD data cache: the balance (requested from the server via a "hud" request)
 * and the online count from the player tab list. Only active while the
 * infoHud setting is on.
 */
public final class VlpHudData {
    private VlpHudData() {}

    /**
     * -1 means no value received yet, for both balance and online.
     */
    public static volatile long balance = -1;
    /** Online count from the player tab list. */
    public static volatile int online = -1;
    private static int tickCounter = 0;

    public static void tick(Minecraft mc) {
        if (!VlpClientSettings.getBool("infoHud", true)) return;
        if (mc.getConnection() == null) return;
        // Nothing is sent, and online is not updated, unless the server accepts the VlpPayload
        // channel.
        if (!ClientPlayNetworking.canSend(VlpPayload.TYPE)) return;
        // Online count is refreshed every tick.
        online = mc.getConnection().getOnlinePlayers().size();
        // The counter advances only on ticks that get past the checks above, so the first
        // qualifying tick sends at once.
        if (tickCounter++ % 60 != 0) return; // request the balance every 60 ticks
        try {
            JsonObject req = new JsonObject();
            req.addProperty("v", 1);
            // nanoTime makes each request id distinct.
            req.addProperty("id", "hud:" + System.nanoTime());
            req.addProperty("type", "hud");
            req.add("payload", new JsonObject());
            ClientPlayNetworking.send(new VlpPayload(req.toString()));
        } catch (Exception ignored) {
        }
    }

    public static void onResponse(JsonObject payload) {
        try {
            // A missing or non-numeric balance leaves the previous value in place.
            if (payload.has("balance")) balance = payload.get("balance").getAsLong();
        } catch (Exception ignored) {
        }
    }
}
