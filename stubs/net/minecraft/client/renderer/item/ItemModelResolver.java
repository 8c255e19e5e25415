// Stand-in for Minecraft's ItemModelResolver.
package net.minecraft.client.renderer.item;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForTopItem(TrackingItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
                                 ClientLevel level, LocalPlayer owner, int seed) {
        // Keeps only the item; the other arguments are ignored.
        state.item = stack.getItem();
    }
}
