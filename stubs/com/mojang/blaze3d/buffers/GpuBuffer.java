// Stand-in for Blaze3D's GpuBuffer.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Heap-backed; close frees nothing, unlike GPU buffers.
 */
public class GpuBuffer implements AutoCloseable {
    public final ByteBuffer data;

    public GpuBuffer(long size) { data = ByteBuffer.allocate((int) size).order(ByteOrder.LITTLE_ENDIAN); }

    public GpuBufferSlice.MappedView map(boolean read, boolean write) { return () -> data; }

    @Override public void close() {}
}
