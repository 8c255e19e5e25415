// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public final ClientPacketListener connection;
    private final Component name;
    private final BlockPos pos;

    public LocalPlayer(Component name, BlockPos pos, ClientPacketListener connection) {
        this.name = name;
        this.pos = pos;
        this.connection = connection;
    }

    public Component getName() { return name; }
    public BlockPos blockPosition() { return pos; }
}
