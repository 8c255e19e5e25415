// Stand-in for Minecraft's TrackingItemStackRenderState.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class TrackingItemStackRenderState {
    Item item;

    public boolean usesBlockLight() { return false; }

    public void submit(PoseStack pose, SubmitNodeStorage nodes, int light, int overlay, int outline) {
        // The color derives from the item id's hash; light and overlay are ignored.
        nodes.submitItem(pose.pose(), 0xFF000000 | (BuiltInRegistries.ITEM.getKey(item).hashCode() & 0xFFFFFF));
    }
}
