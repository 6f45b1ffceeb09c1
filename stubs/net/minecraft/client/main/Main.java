// The start: a stand-in for the game's part and no more. It loads the client entrypoints named in
// fabric.mod.json, joins, delivers each sync body file as a melrovo:sync packet, renders a frame
// after each and prints what the mod sent and drew, then disconnects. Nothing is drawn for real.
//
// Arguments: camera x y z, render distance in chunks, then one or more sync body files.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.IntStream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static final CustomPacketPayload.Type<?> SYNC = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("melrovo", "sync"));

    private Main() {
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        var camera = new Vec3(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
        int renderDistance = Integer.parseInt(args[3]);
        load();
        ClientPlayNetworking.connection = (channel, bytes) -> System.out.println(channel + " " + HexFormat.of().formatHex(bytes));
        join();
        for (int i = 4; i < args.length; i++) {
            System.out.println(args[i] + ":");
            sync(Files.readAllBytes(Path.of(args[i])));
            print(frame(camera, renderDistance));
        }
        disconnect();
    }

    /**
     * Creates each class under the client entrypoint and initialises it, as the loader does.
     */
    public static void load() throws IOException, ReflectiveOperationException {
        try (var reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement name : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
            }
        }
    }

    public static void join() {
        var client = Minecraft.getInstance();
        client.level = new Object();
        client.player = new Object();
        ClientPlayConnectionEvents.JOIN.fire(listener -> listener.join(null, null, client));
    }

    public static void sync(byte[] body) {
        ClientPlayNetworking.receive(SYNC, body);
    }

    public static Frame frame(Vec3 camera, int renderDistance) {
        var client = Minecraft.getInstance();
        client.gameRenderer.getMainCamera().position = camera;
        client.options.renderDistance = renderDistance;
        var frame = new Frame();
        LevelRenderEvents.END_MAIN.fire(listener -> listener.endMain(new LevelRenderEvents.Context(new PoseStack(), frame)));
        return frame;
    }

    public static void disconnect() {
        var client = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.fire(listener -> listener.disconnect(null, client));
        client.level = null;
        client.player = null;
    }

    private static void print(Frame frame) {
        if (frame.vertices.isEmpty()) {
            System.out.println("  nothing drawn");
            return;
        }
        System.out.printf("  %s: %d quads, the first:%n", frame.type.texture(), frame.vertices.size() / 4);
        for (float[] vertex : frame.vertices.subList(0, 4)) {
            System.out.printf("    position %.2f %.2f %.2f  rgba %.0f %.0f %.0f %.0f  uv %.3f %.3f  normal %.2f %.2f %.2f  overlay %.0f %.0f%n",
                IntStream.range(0, vertex.length).mapToObj(i -> vertex[i]).toArray());
        }
    }

    /**
     * The buffer source of one frame: keeps each vertex the mod emits as position (camera-relative),
     * colour with alpha, uv, normal and overlay u and v, in that order. Four vertices make a quad.
     */
    public static final class Frame implements MultiBufferSource, VertexConsumer {
        public final List<float[]> vertices = new ArrayList<>();
        public RenderType type;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            this.type = type;
            return this;
        }

        /**
         * The pose is ignored here, so positions are kept as the mod passes them; the game's
         * addVertex with a pose transforms them by its matrix first.
         */
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices.add(new float[14]);
            return set(0, x, y, z);
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return set(3, red, green, blue, alpha);
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return set(7, u, v);
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return set(12, overlay & 0xFFFF, overlay >>> 16);
        }

        /**
         * The light value is dropped and no slot holds it, whereas the game's vertex builders
         * store it with each vertex.
         */
        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        /**
         * The pose is ignored here too, whereas the game's setNormal turns the normal by the
         * pose's normal matrix.
         */
        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return set(9, x, y, z);
        }

        private VertexConsumer set(int from, float... values) {
            System.arraycopy(values, 0, vertices.get(vertices.size() - 1), from, values.length);
            return this;
        }
    }
}
