// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class ClientLevel {
    private final long clockTime;
    private final boolean raining, thundering;
    private final Holder<?> biome;

    public ClientLevel(long clockTime, boolean raining, boolean thundering, Holder<?> biome) {
        this.clockTime = clockTime;
        this.raining = raining;
        this.thundering = thundering;
        this.biome = biome;
    }

    public long getOverworldClockTime() { return clockTime; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    /**
     * Ignores pos; every position reports the same biome.
     */
    public Holder<?> getBiome(BlockPos pos) { return biome; }
}
