// Stand-in for Fabric API's ClientPlayNetworking.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    public static volatile Set<Identifier> serverChannels = Set.of();
    public static volatile Consumer<CustomPacketPayload> server = p -> {};
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static boolean canSend(CustomPacketPayload.Type<?> type) { return serverChannels.contains(type.id()); }

    public static void send(CustomPacketPayload payload) {
        // Round-trips the C2S codec into server, without the not-in-game check Fabric has.
        server.accept(PayloadTypeRegistry.playC2S().transfer(payload));
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        // The context here offers only client(), unlike Fabric's.
        if (handler != null) handler.receive(PayloadTypeRegistry.playS2C().transfer(payload), Minecraft::getInstance);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public interface Context { Minecraft client(); }
}
