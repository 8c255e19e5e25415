// Stand-in for Minecraft's GameRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

public class GameRenderer {
    public FeatureRenderDispatcher features = new FeatureRenderDispatcher();
    private final Lighting lighting = new Lighting();

    public FeatureRenderDispatcher featureRenderDispatcher() { return features; }
    public Lighting lighting() { return lighting; }
}
