// Stand-in for Blaze3D's GpuBufferSlice.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        /**
         * Unmaps nothing, unlike a real mapping.
         */
        @Override default void close() {}
    }
}
