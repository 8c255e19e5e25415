// Stand-in for Blaze3D's CommandEncoder.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;

public class CommandEncoder {
    /**
     * Only color is cleared; depth arguments are ignored.
     */
    public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
        for (int i = 0; i < color.pixels.capacity(); i += 4) color.pixels.putInt(i, clearColor);
    }

    public void writeToTexture(GpuTexture texture, ByteBuffer pixels) {
        texture.pixels.put(0, pixels, 0, pixels.remaining());
    }

    // Rows come out bottom-up, as the GPU reads them back.
    public void copyTextureToBuffer(GpuTexture src, GpuBuffer dst, long offset, Runnable done, int mipLevel) {
        int row = src.getWidth() * src.getFormat().blockSize(), h = src.getHeight();
        for (int y = 0; y < h; y++) dst.data.put((int) offset + y * row, src.pixels, (h - 1 - y) * row, row);
        // Calls done synchronously, not on GPU completion.
        done.run();
    }
}
