/*
 * Border shape with horizontal center and radius; the declaration order of Shape is the byte value
 * SyncDecoder reads.
 */
package de.melrovo.client.model;

public record BorderData(Shape shape, double centerX, double centerZ, double radius) {
    public enum Shape { CIRCLE, SQUARE }
}
