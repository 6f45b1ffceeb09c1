/*
 * Parses a binary sync message into a BorderState: a magic int and a protocol int, the world name,
 * an optional border, then a bounded list of walls. Fields are read big-endian by DataInputStream.
 * Strings carry an unsigned 16-bit length prefix followed by UTF-8 bytes. A wrong header, a bad
 * shape or count, or a fixed-width field cut short raises IOException, so callers get either a
 * complete state or an exception.
 */
package de.melrovo.client.network;

import de.melrovo.client.model.BorderData;
import de.melrovo.client.model.BorderState;
import de.melrovo.client.model.WallData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SyncDecoder {
    private static final int MAGIC = 0x55425231;
    /**
     * Public because the client also sends this value in its hello packet.
     */
    public static final int PROTOCOL = 1;

    private SyncDecoder() {
    }

    public static BorderState decode(byte[] bytes) throws IOException {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("Ungültiger MelroVo-Header");
            }
            if (in.readInt() != PROTOCOL) {
                throw new IOException("Nicht unterstütztes MelroVo-Protokoll");
            }

            String world = readString(in);
            BorderData border = null;
            // A boolean flag says whether border fields follow; the shape byte indexes Shape in
            // declaration order, so 0 is CIRCLE, 1 is SQUARE and 2 or more is rejected.
            if (in.readBoolean()) {
                int shape = in.readUnsignedByte();
                if (shape >= BorderData.Shape.values().length) {
                    throw new IOException("Ungültige Border-Form");
                }
                border = new BorderData(
                    BorderData.Shape.values()[shape],
                    in.readDouble(), in.readDouble(), in.readDouble()
                );
            }

            int count = in.readInt();
            // The count is checked before it sizes the ArrayList, so a corrupt value cannot force
            // a huge allocation.
            if (count < 0 || count > 512) {
                throw new IOException("Ungültige Wall-Anzahl");
            }
            var walls = new ArrayList<WallData>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the argument order here must match
                // the field order on the wire.
                walls.add(new WallData(
                    readString(in),
                    in.readDouble(), in.readDouble(), in.readDouble(),
                    in.readDouble(), in.readDouble(), in.readDouble(),
                    in.readBoolean(), in.readBoolean()
                ));
            }
            // List.copyOf gives an unmodifiable list, so the published state cannot be altered
            // afterwards.
            return new BorderState(world, border, List.copyOf(walls));
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        // An unsigned short allows up to 65535 bytes; anything over 4096 is refused.
        if (length > 4096) {
            throw new IOException("String zu lang");
        }
        return new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }
}
