// Stand-in for Fabric API's ClientPlayConnectionEvents: JOIN and DISCONNECT, fired by the stand-in
// game. The handler and sender are never touched by the mod, so they carry nothing here.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ClientPlayConnectionEvents() {
    }

    public interface Join {
        void join(Object handler, Object sender, Minecraft client);
    }

    public interface Disconnect {
        void disconnect(Object handler, Minecraft client);
    }
}
