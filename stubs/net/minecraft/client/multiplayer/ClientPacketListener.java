// Stand-in for Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import java.util.Collection;

public class ClientPacketListener {
    private final Collection<PlayerInfo> players;

    public ClientPacketListener(Collection<PlayerInfo> players) { this.players = players; }

    public Collection<PlayerInfo> getOnlinePlayers() { return players; }
}
