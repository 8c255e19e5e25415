// Stand-in for Minecraft's FeatureRenderDispatcher.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.client.renderer.SubmitNodeStorage;

import org.joml.Vector3f;

/**
 * Paints each item as a flat square between its transformed ±0.4 corners, not as a model.
 */
public class FeatureRenderDispatcher {
    public void renderAllFeatures(SubmitNodeStorage nodes) {
        GpuTexture out = RenderSystem.outputColorTextureOverride.texture();
        for (SubmitNodeStorage.ItemSubmit item : nodes.items) {
            Vector3f a = item.pose().transformPosition(new Vector3f(-0.4f, -0.4f, 0));
            Vector3f b = item.pose().transformPosition(new Vector3f(0.4f, 0.4f, 0));
            int x1 = Math.min(out.getWidth(), (int) Math.max(a.x, b.x));
            int y1 = Math.min(out.getHeight(), (int) Math.max(a.y, b.y));
            for (int y = Math.max(0, (int) Math.min(a.y, b.y)); y < y1; y++)
                for (int x = Math.max(0, (int) Math.min(a.x, b.x)); x < x1; x++)
                    out.pixels.putInt((x + y * out.getWidth()) * 4, item.color());
        }
        nodes.items.clear();
    }
}
