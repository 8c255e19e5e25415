// Stand-in for Blaze3D's GpuTextureView.
package com.mojang.blaze3d.textures;

public record GpuTextureView(GpuTexture texture) implements AutoCloseable {
    @Override public void close() {}
}
