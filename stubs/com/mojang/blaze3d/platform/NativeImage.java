// Stand-in for Blaze3D's NativeImage.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/**
 * A heap array stands in for native memory, so useCalloc is ignored and close frees nothing.
 */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        pixels = new int[width * height];
    }

    public void setPixelABGR(int x, int y, int abgr) { pixels[x + y * width] = abgr; }

    public void writeToFile(Path path) throws IOException {
        BufferedImage img = new BufferedImage(width, pixels.length / width, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            img.setRGB(i % width, i / width, p & 0xFF00FF00 | (p & 0xFF) << 16 | p >> 16 & 0xFF);
        }
        ImageIO.write(img, "png", path.toFile());
    }

    @Override public void close() {}
}
