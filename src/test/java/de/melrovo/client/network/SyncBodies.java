/*
 * Builds sync bodies as raw bytes for the decoder and client tests. raw runs a Fields lambda
 * against a DataOutputStream over an in-memory buffer and returns what it wrote, so a test can
 * write a deliberately broken body. header writes the magic number, SyncDecoder's protocol number
 * and WORLD. body adds an optional border and a counted list of walls. Strings go out as a short
 * byte count and plain UTF-8, not through writeUTF.
 */
package de.melrovo.client.network;

import de.melrovo.client.model.BorderData;
import de.melrovo.client.model.WallData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes sync bodies in the layout that SyncDecoder reads.
 */
public final class SyncBodies {
    public static final int MAGIC = 0x55425231;
    /**
     * Four-byte UTF-8 characters are where plain UTF-8 and readUTF's modified encoding differ.
     */
    public static final String WORLD = "Grenzwelt \uD83C\uDF0D";

    private SyncBodies() {
    }

    public interface Fields {
        void write(DataOutputStream out) throws IOException;
    }

    public static byte[] raw(Fields fields) throws IOException {
        var bytes = new ByteArrayOutputStream();
        fields.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    public static void header(DataOutputStream out) throws IOException {
        out.writeInt(MAGIC);
        out.writeInt(SyncDecoder.PROTOCOL);
        string(out, WORLD);
    }

    public static byte[] body(BorderData border, WallData... walls) throws IOException {
        return raw(out -> {
            header(out);
            // A presence flag comes before the border, and false means no border fields follow, so
            // body(null) writes only the flag and a wall count.
            out.writeBoolean(border != null);
            if (border != null) {
                // The shape is sent as one byte holding its enum ordinal, so reordering
                // BorderData.Shape changes the bytes this writes.
                out.writeByte(border.shape().ordinal());
                out.writeDouble(border.centerX());
                out.writeDouble(border.centerZ());
                out.writeDouble(border.radius());
            }
            // The count is written even when it is zero, and each wall then takes its name, six
            // coordinates in x1 y1 z1 x2 y2 z2 order and the two flags.
            out.writeInt(walls.length);
            for (WallData wall : walls) {
                string(out, wall.name());
                for (double value : new double[] {wall.x1(), wall.y1(), wall.z1(), wall.x2(), wall.y2(), wall.z2()}) {
                    out.writeDouble(value);
                }
                out.writeBoolean(wall.infiniteWidth());
                out.writeBoolean(wall.infiniteHeight());
            }
        });
    }

    private static void string(DataOutputStream out, String value) throws IOException {
        // The count is in UTF-8 bytes, not chars: WORLD is 12 chars but 14 bytes, since its last
        // character is a surrogate pair in Java and four bytes in UTF-8.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }
}
