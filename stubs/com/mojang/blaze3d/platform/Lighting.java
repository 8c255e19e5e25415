// Stand-in for Blaze3D's Lighting.
package com.mojang.blaze3d.platform;

public class Lighting {
    public enum Entry { ITEMS_3D, ITEMS_FLAT }

    public void setupFor(Entry entry) {}
}
