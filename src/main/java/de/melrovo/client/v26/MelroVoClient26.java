/*
 * Fabric client entry point that connects networking to rendering. It registers the hello and sync
 * channels, decodes every sync packet into the shared STATE and resets STATE on join and on
 * disconnect. On join it sends the protocol number as a four-byte big-endian int. It also starts
 * the renderer, which reads STATE every frame.
 */
package de.melrovo.client.v26;

import de.melrovo.client.model.BorderState;
import de.melrovo.client.network.SyncDecoder;
import de.melrovo.client.v26.network.RawPayload26;
import de.melrovo.client.v26.render.VanillaBorderGpuRenderer26;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public final class MelroVoClient26 implements ClientModInitializer {
    /**
     * Whole snapshots are swapped through an AtomicReference, so a reader sees either the old
     * state or the new one, never a mix.
     */
    public static final AtomicReference<BorderState> STATE = new AtomicReference<>(BorderState.EMPTY);

    @Override
    public void onInitializeClient() {
        // The hello type is registered outbound and the sync type inbound; both must be registered
        // before packets on them can be sent or received.
        PayloadTypeRegistry.serverboundPlay().register(RawPayload26.HELLO_ID, RawPayload26.helloCodec());
        PayloadTypeRegistry.clientboundPlay().register(RawPayload26.SYNC_ID, RawPayload26.syncCodec());

        ClientPlayNetworking.registerGlobalReceiver(RawPayload26.SYNC_ID, (payload, context) -> {
            try {
                STATE.set(SyncDecoder.decode(payload.data()));
            } catch (Exception exception) {
                System.err.println("MelroVo sync rejected: " + exception.getMessage());
            }
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Clearing before the hello keeps the previous server's border from being drawn until
            // fresh sync data arrives.
            STATE.set(BorderState.EMPTY);
            ClientPlayNetworking.send(new RawPayload26(
                RawPayload26.HELLO_ID,
                ByteBuffer.allocate(4).putInt(SyncDecoder.PROTOCOL).array()
            ));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> STATE.set(BorderState.EMPTY));

        VanillaBorderGpuRenderer26.register();
    }
}
