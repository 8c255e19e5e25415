// Stand-in for Minecraft's PlayerInfo.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;

public class PlayerInfo {
    private final GameProfile profile;
    private final Component tabListDisplayName;
    private final int latency, tabListOrder;

    public PlayerInfo(GameProfile profile, Component tabListDisplayName, int latency, int tabListOrder) {
        this.profile = profile;
        this.tabListDisplayName = tabListDisplayName;
        this.latency = latency;
        this.tabListOrder = tabListOrder;
    }

    public GameProfile getProfile() { return profile; }
    public Component getTabListDisplayName() { return tabListDisplayName; }
    public int getLatency() { return latency; }
    public int getTabListOrder() { return tabListOrder; }
}
