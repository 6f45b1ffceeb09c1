// Stand-in for Fabric API's Event: keeps its listeners in order so the stand-in game can call them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * Calls each listener, as the game does when the event happens.
     */
    public void fire(Consumer<T> call) {
        listeners.forEach(call);
    }
}
