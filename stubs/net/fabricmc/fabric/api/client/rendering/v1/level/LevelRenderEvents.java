// Stand-in for Fabric API's LevelRenderEvents: END_MAIN, fired by the stand-in game once a frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.MultiBufferSource;

public final class LevelRenderEvents {
    public static final Event<EndMain> END_MAIN = new Event<>();

    private LevelRenderEvents() {
    }

    public interface EndMain {
        void endMain(Context context);
    }

    public record Context(PoseStack poseStack, MultiBufferSource bufferSource) {
    }
}
