/*
 * Generic custom packet that carries raw bytes tagged with its channel type. Both channels use the
 * same codec: writing copies the data unchanged and reading takes every remaining readable byte.
 * The payload therefore has no length prefix of its own, and all parsing is left to SyncDecoder.
 */
package de.melrovo.client.v26.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RawPayload26(CustomPacketPayload.Type<RawPayload26> type, byte[] data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<RawPayload26> HELLO_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("melrovo", "hello"));
    public static final CustomPacketPayload.Type<RawPayload26> SYNC_ID = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("melrovo", "sync"));

    public static StreamCodec<FriendlyByteBuf, RawPayload26> helloCodec() {
        return codec(HELLO_ID);
    }

    public static StreamCodec<FriendlyByteBuf, RawPayload26> syncCodec() {
        return codec(SYNC_ID);
    }

    /**
     * The type is captured so that each decoded payload reports the channel it arrived on through
     * type().
     */
    private static StreamCodec<FriendlyByteBuf, RawPayload26> codec(CustomPacketPayload.Type<RawPayload26> type) {
        return CustomPacketPayload.<FriendlyByteBuf, RawPayload26>codec(
            (payload, buffer) -> buffer.writeBytes(payload.data),
            buffer -> {
                // The array is sized to every remaining byte, so the payload must be the last and
                // only content in the buffer.
                var data = new byte[buffer.readableBytes()];
                buffer.readBytes(data);
                return new RawPayload26(type, data);
            }
        );
    }
}
