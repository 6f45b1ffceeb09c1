// Stand-in for Fabric API's ClientPlayNetworking: one receiver per payload type, and payloads sent
// as the bytes that the codec registered for their type writes. No network is involved.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /**
     * The connection the stand-in game plays: it gets each sent payload's channel and bytes.
     */
    public static BiConsumer<Identifier, byte[]> connection;

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                              PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    public static void send(CustomPacketPayload payload) {
        ByteBuf bytes = Unpooled.buffer();
        PayloadTypeRegistry.serverboundPlay().codec(payload.type()).encode(new FriendlyByteBuf(bytes), payload);
        connection.accept(payload.type().id(), ByteBufUtil.getBytes(bytes));
    }

    /**
     * Delivers a packet the server sent: decoded with the codec registered for its type, then
     * handed to the receiver registered for it.
     */
    @SuppressWarnings("unchecked")
    public static void receive(CustomPacketPayload.Type<?> type, byte[] bytes) {
        var payload = PayloadTypeRegistry.clientboundPlay().codec(type)
            .decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
        ((PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type)).receive(payload, null);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Never touched by the mod.
     */
    public interface Context {
    }
}
