// Stand-in for the game's RenderType: only the texture it draws with. No rendering is rebuilt.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(Identifier texture) {
}
