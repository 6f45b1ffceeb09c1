// Stand-in for the game's PoseStack: its last pose carries no transform, since nothing is drawn.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose last = new Pose();

    public Pose last() {
        return last;
    }

    public static final class Pose {
    }
}
