/*
 * Draws the synced circular border and walls as translucent quads after the level's main render
 * pass, using the vanilla world-border force-field texture. Each frame, render reads STATE and
 * fades the whole layer by the camera's distance to the nearest surface. appendGeometry then emits
 * circle segments and wall quads clipped to the view distance. quad builds one four-vertex face
 * with a horizontal normal, and vertex writes camera-relative positions so coordinates stay
 * precise far from the origin.
 */
package de.melrovo.client.v26.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.melrovo.client.model.BorderData;
import de.melrovo.client.model.BorderState;
import de.melrovo.client.model.WallData;
import de.melrovo.client.v26.MelroVoClient26;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.WorldBorderRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Util;
import net.minecraft.world.phys.Vec3;

public final class VanillaBorderGpuRenderer26 {
    private static final int RED = 0x55;
    private static final int GREEN = 0xDF;
    private static final int BLUE = 0xFF;
    /**
     * Packed light value that draws the quads at full brightness whatever the world lighting.
     */
    private static final int FULL_LIGHT = 0x00F000F0;
    // Overlay u 0, v 10: the neutral row; rows below 8 tint red.
    private static final int NO_OVERLAY = 0x000A0000;
    /**
     * Translucent entity render type bound to the vanilla force-field texture, so alpha blending
     * applies.
     */
    private static final RenderType BORDER_TYPE = RenderTypes.entityTranslucent(WorldBorderRenderer.FORCEFIELD_LOCATION);

    private VanillaBorderGpuRenderer26() {
    }

    public static void register() {
        // The frame's pose stack and buffer source come from the event context once the main pass
        // ends.
        LevelRenderEvents.END_MAIN.register(context -> render(context.poseStack(), context.bufferSource()));
    }

    private static void render(PoseStack poseStack, MultiBufferSource buffers) {
        var client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            return;
        }

        BorderState state = MelroVoClient26.STATE.get();
        // EMPTY is matched by identity; && binds tighter than ||, so a decoded state with no
        // border and no walls is skipped as well.
        if (state == BorderState.EMPTY || state.border() == null && state.walls().isEmpty()) {
            return;
        }

        Vec3 camera = client.gameRenderer.getMainCamera().position();
        // Render distance is given in chunks; multiplying by 16 converts it to blocks.
        double view = client.options.getEffectiveRenderDistance() * 16.0;
        // Unbounded walls and the circle reach this far above and below the camera, at least 384
        // blocks.
        double vertical = Math.max(view, 384.0);
        double distance = nearestDistance(state, camera);
        // Quartic fade: with view 160 and distance 80, the factor is 0.5^4 = 0.0625. A distance of
        // view or more, including infinity when nothing drawable exists, gives 0 and ends the
        // frame early.
        float alpha = (float) Math.pow(clamp(1.0 - distance / view, 0.0, 1.0), 4.0);
        if (alpha <= 0.001F) {
            return;
        }

        // Fraction that cycles from 0 to 1 every three seconds and scrolls the texture.
        float scroll = (Util.getMillis() % 3000L) / 3000.0F;
        appendGeometry(buffers.getBuffer(BORDER_TYPE), poseStack.last(), state, camera, view, vertical, alpha, scroll);
    }

    private static void appendGeometry(VertexConsumer out, PoseStack.Pose pose, BorderState state,
                                       Vec3 camera, double view, double vertical, float alpha, float scroll) {
        BorderData border = state.border();
        if (border != null && border.shape() == BorderData.Shape.CIRCLE) {
            appendCircle(out, pose, border, camera, view, vertical, alpha, scroll);
        }

        for (WallData wall : state.walls()) {
            appendWall(out, pose, wall, camera, view, vertical, alpha, scroll);
        }
    }

    private static void appendCircle(VertexConsumer out, PoseStack.Pose pose, BorderData border,
                                     Vec3 camera, double view, double vertical, float alpha, float scroll) {
        double distance = Math.hypot(camera.x - border.centerX(), camera.z - border.centerZ());
        // Skip the circle when its ring lies more than view blocks from the camera.
        if (Math.abs(distance - border.radius()) > view && distance + border.radius() > view) {
            return;
        }

        double angleToCamera = Math.atan2(camera.z - border.centerZ(), camera.x - border.centerX());
        double half;
        // At the center the direction is undefined, and when the whole ring fits inside the view
        // it is drawn in full: half = π gives a 2π arc.
        if (distance < 1.0E-6 || distance + border.radius() <= view) {
            half = Math.PI;
        } else {
            // Half-angle of the arc that lies within view distance (law of cosines)
            double cosine = (distance * distance + border.radius() * border.radius() - view * view)
                / (2.0 * distance * border.radius());
            // Clamping keeps acos defined against rounding. Example: distance 100, radius 100,
            // view 50 gives cosine 0.875 and half ≈ 0.505 rad.
            half = Math.acos(clamp(cosine, -1.0, 1.0));
        }

        double arc = half * 2.0;
        // About one segment per two blocks of arc, with at least 16; the example above gives
        // ceil(1.01 × 100 / 2) = 51.
        int segments = Math.max(16, (int) Math.ceil(arc * border.radius() / 2.0));
        double y0 = camera.y - vertical;
        double y1 = camera.y + vertical;

        for (int i = 0; i < segments; i++) {
            // The arc is centered on the direction toward the camera, so only the visible part is
            // built.
            double a = angleToCamera - half + arc * i / segments;
            double b = angleToCamera - half + arc * (i + 1) / segments;
            double x1 = border.centerX() + Math.cos(a) * border.radius();
            double z1 = border.centerZ() + Math.sin(a) * border.radius();
            double x2 = border.centerX() + Math.cos(b) * border.radius();
            double z2 = border.centerZ() + Math.sin(b) * border.radius();
            // u is arc length / 2 and v is world y / 2, so the texture repeats every two blocks
            // and stays fixed to the world as the camera moves; scroll adds the animation.
            quad(out, pose, camera, x1, z1, x2, z2, y0, y1,
                border.radius() * a / 2.0 + scroll,
                border.radius() * b / 2.0 + scroll,
                y0 * 0.5 + scroll,
                y1 * 0.5 + scroll,
                alpha);
        }
    }

    private static void appendWall(VertexConsumer out, PoseStack.Pose pose, WallData wall,
                                   Vec3 camera, double view, double vertical, float alpha, float scroll) {
        double dx = wall.x2() - wall.x1();
        double dz = wall.z2() - wall.z1();
        double length = Math.hypot(dx, dz);
        if (length < 0.01) {
            return;
        }

        // Projection of the camera onto the wall line, as a fraction of the wall length; range is
        // the view distance in the same units.
        double centerT = ((camera.x - wall.x1()) * dx + (camera.z - wall.z1()) * dz) / (length * length);
        double range = view / length;
        // Example: a wall from (0,0) to (100,0), camera at (30,5), view 50 gives centerT 0.3 and
        // range 0.5. A finite wall is clamped to from 0 and to 0.8, so x runs from 0 to 80.
        double from = wall.infiniteWidth() ? centerT - range : Math.max(0.0, centerT - range);
        double to = wall.infiniteWidth() ? centerT + range : Math.min(1.0, centerT + range);
        // For a finite wall this happens when the whole segment lies beyond the view range along
        // its line.
        if (from >= to) {
            return;
        }

        double closest = wall.infiniteWidth() ? centerT : clamp(centerT, 0.0, 1.0);
        double cx = wall.x1() + dx * closest;
        double cz = wall.z1() + dz * closest;
        // Checks the actual horizontal distance from the camera to the nearest wall point, since
        // the t range only limits travel along the line.
        if (Math.hypot(camera.x - cx, camera.z - cz) > view) {
            return;
        }

        double x1 = wall.x1() + dx * from;
        double z1 = wall.z1() + dz * from;
        double x2 = wall.x1() + dx * to;
        double z2 = wall.z1() + dz * to;
        double y0 = wall.infiniteHeight() ? camera.y - vertical : Math.min(wall.y1(), wall.y2());
        // Finite walls run from the lower y to one block above the higher y, so both corner blocks
        // are fully covered.
        double y1 = wall.infiniteHeight() ? camera.y + vertical : Math.max(wall.y1(), wall.y2()) + 1.0;
        // u counts blocks along the wall divided by two, which keeps the texture continuous
        // however much of the wall is clipped.
        quad(out, pose, camera, x1, z1, x2, z2, y0, y1,
            from * length / 2.0 + scroll,
            to * length / 2.0 + scroll,
            y0 * 0.5 + scroll,
            y1 * 0.5 + scroll,
            alpha);
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 camera,
                             double x1, double z1, double x2, double z2,
                             double y0, double y1, double u0, double u1,
                             double v0, double v1, float alpha) {
        // Alpha becomes a byte between 1 and 255, so rounding never makes a drawn quad fully
        // transparent.
        int a = Math.max(1, Math.min(255, Math.round(alpha * 255.0F)));
        // The edge direction rotated a quarter turn in the horizontal plane gives a normal
        // perpendicular to the face; coincident endpoints leave it at zero.
        float nx = (float) (z2 - z1);
        float nz = (float) (x1 - x2);
        float normalLength = (float) Math.hypot(nx, nz);
        if (normalLength > 0.0F) {
            nx /= normalLength;
            nz /= normalLength;
        }

        // Corners go bottom-start, bottom-end, top-end, top-start, a consistent winding for the
        // quad.
        vertex(out, pose, camera, x1, y0, z1, u0, v0, nx, nz, a);
        vertex(out, pose, camera, x2, y0, z2, u1, v0, nx, nz, a);
        vertex(out, pose, camera, x2, y1, z2, u1, v1, nx, nz, a);
        vertex(out, pose, camera, x1, y1, z1, u0, v1, nx, nz, a);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 camera,
                               double x, double y, double z, double u, double v,
                               float nx, float nz, int alpha) {
        // Positions are made relative to the camera before the pose transform is applied, matching
        // the camera-relative pose of the level render.
        out.addVertex(pose, (float) (x - camera.x), (float) (y - camera.y), (float) (z - camera.z))
            .setColor(RED, GREEN, BLUE, alpha)
            .setUv((float) u, (float) v)
            .setOverlay(NO_OVERLAY)
            .setLight(FULL_LIGHT)
            .setNormal(pose, nx, 0.0F, nz);
    }

    /**
     * Returns positive infinity when there is no circle and no non-degenerate wall, which makes
     * render's fade zero.
     */
    private static double nearestDistance(BorderState state, Vec3 camera) {
        double nearest = Double.POSITIVE_INFINITY;
        BorderData border = state.border();
        if (border != null && border.shape() == BorderData.Shape.CIRCLE) {
            nearest = Math.abs(Math.hypot(camera.x - border.centerX(), camera.z - border.centerZ()) - border.radius());
        }
        for (WallData wall : state.walls()) {
            double dx = wall.x2() - wall.x1();
            double dz = wall.z2() - wall.z1();
            double denominator = dx * dx + dz * dz;
            // Walls whose ends almost coincide have no usable direction, so they are ignored.
            if (denominator < 1.0E-6) {
                continue;
            }
            double t = ((camera.x - wall.x1()) * dx + (camera.z - wall.z1()) * dz) / denominator;
            // Unbounded walls keep the unclamped projection, which measures distance to the whole
            // line rather than to the segment.
            if (!wall.infiniteWidth()) {
                t = clamp(t, 0.0, 1.0);
            }
            nearest = Math.min(nearest, Math.hypot(camera.x - (wall.x1() + dx * t), camera.z - (wall.z1() + dz * t)));
        }
        return nearest;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
