// Stand-in for Minecraft's ProjectionMatrixBuffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class ProjectionMatrixBuffer implements AutoCloseable {
    public ProjectionMatrixBuffer(String name) {}

    /**
     * Ignores the projection; each call gives a new zeroed buffer.
     */
    public GpuBufferSlice getBuffer(Projection projection) { return new GpuBufferSlice(new GpuBuffer(64), 0, 64); }

    @Override public void close() {}
}
