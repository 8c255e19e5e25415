// Stand-in for Blaze3D's PoseStack.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Holds a single matrix, with no push or pop.
 */
public class PoseStack {
    private final Matrix4f pose = new Matrix4f();

    public void translate(float x, float y, float z) { pose.translate(x, y, z); }
    public void scale(float x, float y, float z) { pose.scale(x, y, z); }
    public Matrix4f pose() { return pose; }
}
