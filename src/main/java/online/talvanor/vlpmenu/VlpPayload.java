/*
 * Carries one JSON string over the vlpmenu:main channel; TYPE names the channel and CODEC writes
 * and reads the string as UTF-8, with no JSON check here.
 */
package online.talvanor.vlpmenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The vlpmenu:main channel: one JSON message as a UTF-8 string, both ways. */
public record VlpPayload(String json) implements CustomPacketPayload {
    public static final Type<VlpPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("vlpmenu", "main"));
    /**
     * Maps the string codec onto the record in both directions.
     */
    public static final StreamCodec<ByteBuf, VlpPayload> CODEC =
            ByteBufCodecs.STRING_UTF8.map(VlpPayload::new, VlpPayload::json);

    @Override
    public Type<VlpPayload> type() { return TYPE; }
}
