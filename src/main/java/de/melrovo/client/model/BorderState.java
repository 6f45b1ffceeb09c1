/*
 * Snapshot of one world's border and walls; EMPTY is the shared marker for no data.
 */
package de.melrovo.client.model;

import java.util.List;

public record BorderState(String world, BorderData border, List<WallData> walls) {
    public static final BorderState EMPTY = new BorderState("", null, List.of());
}
