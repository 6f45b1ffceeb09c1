// Stand-in for the game's WorldBorderRenderer: only the forcefield texture's name. Nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

public final class WorldBorderRenderer {
    public static final Identifier FORCEFIELD_LOCATION = Identifier.fromNamespaceAndPath("minecraft", "textures/misc/forcefield.png");

    private WorldBorderRenderer() {
    }
}
