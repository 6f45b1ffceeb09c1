package de.melrovo.client.v26;

import static de.melrovo.client.network.SyncBodies.body;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melrovo.client.model.BorderData;
import de.melrovo.client.model.BorderState;
import de.melrovo.client.model.WallData;
import de.melrovo.client.network.SyncBodies;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the mod as the game does, through the stand-in game in stubs/.
 */
class MelroVoClient26Test {
    private static final List<String> SENT = new ArrayList<>();
    private static final BorderData CIRCLE = new BorderData(BorderData.Shape.CIRCLE, 0.0, 0.0, 100.0);
    /**
     * This point is on the +z axis, 10 blocks inside CIRCLE's radius of 100.
     */
    private static final Vec3 NEAR_RING = new Vec3(0.0, 64.0, 90.0);
    private static final Vec3 ORIGIN = new Vec3(0.0, 64.0, 0.0);

    @BeforeAll
    static void load() throws Exception {
        Main.load();
        ClientPlayNetworking.connection = (channel, bytes) -> SENT.add(channel + " " + HexFormat.of().formatHex(bytes));
    }

    @BeforeEach
    void join() {
        Main.join();
        // The clear comes after the join, so its hello is dropped, and the hello test joins again
        // to see exactly one.
        SENT.clear();
    }

    @Test
    void joinClearsStateAndSaysHello() throws IOException {
        Main.sync(body(CIRCLE));
        Main.join();
        // The hello is compared as its exact hex bytes, so any change to its codec shows here.
        assertEquals(List.of("melrovo:hello 00000001"), SENT);
        assertSame(BorderState.EMPTY, MelroVoClient26.STATE.get());
    }

    @Test
    void syncReplacesStateUnlessRejected() throws IOException {
        var wall = new WallData("Mauer", 1, 2, 3, 4, 5, 6, true, false);
        Main.sync(body(new BorderData(BorderData.Shape.SQUARE, 7, 8, 9), wall));
        var state = MelroVoClient26.STATE.get();
        assertEquals(new BorderState(SyncBodies.WORLD, new BorderData(BorderData.Shape.SQUARE, 7, 8, 9), List.of(wall)), state);
        // Four zero bytes fail the magic check, and the receiver must then keep the same state
        // object rather than clear it.
        Main.sync(new byte[] {0, 0, 0, 0});
        assertSame(state, MelroVoClient26.STATE.get());
    }

    @Test
    void disconnectClearsState() throws IOException {
        Main.sync(body(CIRCLE));
        Main.disconnect();
        assertSame(BorderState.EMPTY, MelroVoClient26.STATE.get());
    }

    @Test
    void drawsTheCircleWithinView() throws IOException {
        assertTrue(Main.frame(NEAR_RING, 12).vertices.isEmpty());
        Main.sync(body(CIRCLE));
        var ring = Main.frame(NEAR_RING, 12).vertices;
        assertEquals(315 * 4, ring.size());
        // Positions are relative to the camera: z -190 from a camera at z 90 is world z -100, the
        // far point of the ring.
        assertPosition(ring.get(0), 0, -384, -190);
        // Overlay v 10 leaves the colour as it is; v 0 would tint it red.
        assertArrayEquals(new float[] {0, 10}, Arrays.copyOfRange(ring.get(0), 12, 14));
        // At view 64 only the arc within 64 blocks is drawn; it starts at that distance.
        var arc = Main.frame(NEAR_RING, 4).vertices;
        assertEquals(68 * 4, arc.size());
        // The distance is taken over the relative x and z only, so the first vertex lies on the
        // 64-block circle around the camera.
        assertEquals(64.0, Math.hypot(arc.get(0)[0], arc.get(0)[2]), 1.0E-3);
        Main.sync(body(new BorderData(BorderData.Shape.SQUARE, 0.0, 0.0, 100.0)));
        // A square of the same size draws nothing, even with its edge 10 blocks away.
        assertTrue(Main.frame(NEAR_RING, 12).vertices.isEmpty());
    }

    @Test
    void fadesWithDistanceToTheEdge() throws IOException {
        Main.sync(body(CIRCLE));
        // 96 blocks from the edge at view 192: (1 - 96/192)^4 * 255 rounds to 16.
        assertEquals(16, Main.frame(new Vec3(0.0, 64.0, 196.0), 12).vertices.get(0)[6]);
        // At z 293 the camera is 193 blocks from the edge, one block past the 192-block view, so
        // the ring is skipped.
        assertTrue(Main.frame(new Vec3(0.0, 64.0, 293.0), 12).vertices.isEmpty());
    }

    @Test
    void drawsOneQuadPerWall() throws IOException {
        // All three walls span the same box and differ only in their two flags.
        Main.sync(body(null,
            new WallData("endlich", -10, 60, 5, 10, 70, 5, false, false),
            new WallData("breit", -10, 60, 5, 10, 70, 5, true, false),
            new WallData("hoch", -10, 60, 5, 10, 70, 5, false, true)));
        var vertices = Main.frame(ORIGIN, 12).vertices;
        assertEquals(3 * 4, vertices.size());
        // With the camera at y 64, the wall runs from -4 to 7, so its top lies one block above y2
        // of 70.
        assertPosition(vertices.get(0), -10, -4, 5);
        assertPosition(vertices.get(2), 10, 7, 5);
        // Infinite width stretches x to plus and minus 192, which is 12 chunks of 16 blocks, while
        // y keeps its finite ends.
        assertPosition(vertices.get(4), -192, -4, 5);
        assertPosition(vertices.get(6), 192, 7, 5);
        // Infinite height reaches plus and minus 384, twice the view, while x keeps its finite
        // ends.
        assertPosition(vertices.get(8), -10, -384, 5);
        assertPosition(vertices.get(10), 10, 384, 5);
    }

    @Test
    void skipsWallsBeyondViewOrPastTheirEnd() throws IOException {
        // Only nah yields a quad: fern lies 300 blocks away in z despite both flags, and
        // dahinter's nearest end is 300 blocks away in x.
        Main.sync(body(null,
            new WallData("nah", -10, 60, 5, 10, 70, 5, false, false),
            new WallData("fern", -10, 60, 300, 10, 70, 300, true, true),
            new WallData("dahinter", 300, 60, 0, 310, 70, 0, false, true)));
        assertEquals(4, Main.frame(ORIGIN, 12).vertices.size());
    }

    /**
     * Only the first three floats, the relative position, are compared, within 0.001.
     */
    private static void assertPosition(float[] vertex, float x, float y, float z) {
        assertArrayEquals(new float[] {x, y, z}, Arrays.copyOf(vertex, 3), 1.0E-3F);
    }
}
