// Stand-in for Fabric Loader's ClientModInitializer: what the loader calls on each client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
