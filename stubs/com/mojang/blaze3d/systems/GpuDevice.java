// Stand-in for Blaze3D's GpuDevice.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

/**
 * Allocates heap-backed objects, ignoring labels, usage flags, texture depth and mip counts, which
 * Blaze3D honors.
 */
public class GpuDevice {
    public GpuTexture createTexture(String label, int usage, GpuFormat format, int width, int height, int depth, int mips) {
        return new GpuTexture(format, width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) { return new GpuTextureView(texture); }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) { return new GpuBuffer(size); }
}
