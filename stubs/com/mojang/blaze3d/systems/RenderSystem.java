// Stand-in for Blaze3D's RenderSystem.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    public static GpuTextureView outputColorTextureOverride, outputDepthTextureOverride;

    public static GpuDevice getDevice() { return DEVICE; }
    public static SamplerCache getSamplerCache() { return SAMPLERS; }
    /**
     * Projection and scissor calls are no-ops here, unlike Blaze3D's state changes.
     */
    public static void setProjectionMatrix(GpuBufferSlice matrix, ProjectionType type) {}
    public static void enableScissorForRenderTypeDraws(int x, int y, int width, int height) {}
    public static void disableScissorForRenderTypeDraws() {}
}
