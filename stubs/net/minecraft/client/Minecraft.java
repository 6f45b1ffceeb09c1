// Stand-in for the game client: only what the mod reads, set by the stand-in game in
// net.minecraft.client.main.Main. No game runs.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * Only null-checked by the mod: set while the stand-in game is joined.
     */
    public Object level;
    public Object player;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Options options = new Options();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static final class GameRenderer {
        private final Camera mainCamera = new Camera();

        public Camera getMainCamera() {
            return mainCamera;
        }
    }

    public static final class Camera {
        public Vec3 position;

        public Vec3 position() {
            return position;
        }
    }

    public static final class Options {
        /**
         * In chunks.
         */
        public int renderDistance;

        public int getEffectiveRenderDistance() {
            return renderDistance;
        }
    }
}
