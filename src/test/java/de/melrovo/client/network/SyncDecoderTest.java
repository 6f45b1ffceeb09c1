/*
 * Checks that SyncDecoder.decode refuses malformed bodies with an IOException whose exact message
 * names the check that failed. It also checks that a body cut one byte short ends in EOFException.
 * Each bad body is written only as far as the check under test.
 */
package de.melrovo.client.network;

import static de.melrovo.client.network.SyncBodies.body;
import static de.melrovo.client.network.SyncBodies.header;
import static de.melrovo.client.network.SyncBodies.raw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SyncDecoderTest {
    @Test
    void rejectsBadBodies() throws IOException {
        rejects("Ungültiger MelroVo-Header", raw(out -> out.writeInt(SyncBodies.MAGIC + 1)));
        rejects("Nicht unterstütztes MelroVo-Protokoll", raw(out -> {
            out.writeInt(SyncBodies.MAGIC);
            out.writeInt(2);
        }));
        rejects("Ungültige Border-Form", raw(out -> {
            header(out);
            out.writeBoolean(true);
            out.writeByte(2);
        }));
        // Both a negative count and 513 must be refused with the same message.
        for (int count : new int[] {-1, 513}) {
            rejects("Ungültige Wall-Anzahl", raw(out -> {
                header(out);
                out.writeBoolean(false);
                out.writeInt(count);
            }));
        }
        rejects("String zu lang", raw(out -> {
            out.writeInt(SyncBodies.MAGIC);
            out.writeInt(SyncDecoder.PROTOCOL);
            // A length of 4097 with no bytes after it passes only if the decoder checks the length
            // before reading, since reading first would end in an EOFException with another
            // message.
            out.writeShort(4097);
        }));
        // body(null) is the header, a false flag and a zero count, so dropping its last byte cuts
        // the count short.
        byte[] body = body(null);
        assertThrows(EOFException.class, () -> SyncDecoder.decode(Arrays.copyOf(body, body.length - 1)));
    }

    /**
     * assertThrows returns the exception, so its message can be compared, and a subclass such as
     * EOFException also passes the type check.
     */
    private static void rejects(String message, byte[] body) {
        assertEquals(message, assertThrows(IOException.class, () -> SyncDecoder.decode(body)).getMessage());
    }
}
