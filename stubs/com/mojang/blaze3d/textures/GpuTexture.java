// Stand-in for Blaze3D's GpuTexture.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Heap pixels replace GPU storage; close releases nothing.
 */
public class GpuTexture implements AutoCloseable {
    private final GpuFormat format;
    private final int width, height;
    public final ByteBuffer pixels;

    public GpuTexture(GpuFormat format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        pixels = ByteBuffer.allocate(width * height * format.blockSize()).order(ByteOrder.LITTLE_ENDIAN);
    }

    public GpuFormat getFormat() { return format; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override public void close() {}
}
