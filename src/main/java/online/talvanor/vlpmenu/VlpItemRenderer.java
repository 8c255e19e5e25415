/*
 * Renders one item's GUI model into an offscreen square texture and returns it as PNG bytes.
 * render queues setup on the client thread with mc.submit and blocks up to 8 seconds on a future.
 * setup resolves the item and redirects RenderSystem output to its own color and depth textures.
 * It draws the model with an orthographic projection, restores the output, and queues a copy of
 * the texture into a buffer. The copy's callback builds the PNG and completes the future, and the
 * GPU objects are freed there or in setup's catch block.
 */
package online.talvanor.vlpmenu;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a Minecraft item in 3D to PNG bytes offscreen, using the item's GUI
 * display model.
 */
public final class VlpItemRenderer {
    private VlpItemRenderer() {}

    /**
     * Returns null for an id that resolves to an empty stack; get throws ExecutionException when a
     * completion path fails and TimeoutException if the future is not completed within 8 seconds.
     */
    public static byte[] render(String itemId, int size) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        CompletableFuture<byte[]> out = new CompletableFuture<>();
        mc.submit(() -> {
            try {
                setup(mc, itemId, size, out);
            } catch (Throwable t) {
                // Any synchronous throw on the render thread would otherwise
                // leave `out` forever incomplete and stall the caller for the
                // full 8s timeout — fail fast and surface the cause.
                System.out.println("[VLPMenu] item render FAILED for " + itemId + ": " + t);
                out.completeExceptionally(t);
            }
        });
        return out.get(8, TimeUnit.SECONDS);
    }

    // Runs on the render thread (via mc.submit).
    private static void setup(Minecraft mc, String itemId, int size,
                              CompletableFuture<byte[]> out) {
        Item item = BuiltInRegistries.ITEM
                .getValue(Identifier.parse(itemId));
        ItemStack stack = new ItemStack(item);
        // An empty stack completes with null before any GPU objects exist, so nothing needs
        // releasing.
        if (stack.isEmpty()) { out.complete(null); return; }

        TrackingItemStackRenderState state = new TrackingItemStackRenderState();
        mc.getItemModelResolver().updateForTopItem(state, stack,
                ItemDisplayContext.GUI, null, null, 0);

        GpuDevice dev = RenderSystem.getDevice();
        GpuTexture color = dev.createTexture("vlp-item",
                15, // texture usage flags
                GpuFormat.RGBA8_UNORM, size, size, 1, 1);
        GpuTextureView colorView = dev.createTextureView(color);
        GpuTexture depth = dev.createTexture("vlp-item-d",
                9, // texture usage flags
                GpuFormat.D32_FLOAT, size, size, 1, 1);
        GpuTextureView depthView = dev.createTextureView(depth);
        ProjectionMatrixBuffer projBuf =
                new ProjectionMatrixBuffer("vlp-items");
        try {
            // Starts from GuiRenderer's clear color, so pixels the model does not cover keep that
            // color.
            dev.createCommandEncoder().clearColorAndDepthTextures(color,
                    GuiRenderer.CLEAR_COLOR, depth, 0.0);
            PoseStack pose = new PoseStack();
            // Centers the model in the texture and scales one model unit to size pixels with Y
            // mirrored; for size 64 an offset of 0.5 units lands 32 pixels from the center.
            pose.translate(size / 2f, size / 2f, 0f);
            pose.scale(size, -size, size);
            SubmitNodeStorage nodes =
                    new SubmitNodeStorage();
            FeatureRenderDispatcher disp =
                    mc.gameRenderer.featureRenderDispatcher();

            // Redirects the following draws into the offscreen textures; both overrides must be
            // cleared afterwards or later game rendering would keep drawing here.
            RenderSystem.outputColorTextureOverride = colorView;
            RenderSystem.outputDepthTextureOverride = depthView;
            Projection proj = new Projection();
            // Projection spans size by size pixels with a depth range of -1000 to 1000 around the
            // model.
            proj.setupOrtho(-1000f, 1000f, size, size, true);
            RenderSystem.setProjectionMatrix(projBuf.getBuffer(proj),
                    ProjectionType.ORTHOGRAPHIC);
            RenderSystem.enableScissorForRenderTypeDraws(0, 0, size, size);

            // 3D lighting for block items, flat lighting for 2D items.
            mc.gameRenderer.lighting().setupFor(state.usesBlockLight()
                    ? Lighting.Entry.ITEMS_3D
                    : Lighting.Entry.ITEMS_FLAT);

            state.submit(pose, nodes, 0xF000F0,
                    OverlayTexture.NO_OVERLAY, 0);
            // Draws everything submitted into nodes; this is where the item reaches the color
            // texture.
            disp.renderAllFeatures(nodes);
            RenderSystem.disableScissorForRenderTypeDraws();
            RenderSystem.outputColorTextureOverride = null;
            RenderSystem.outputDepthTextureOverride = null;

            // Copy the color texture into a mappable buffer; the callback turns
            // the pixels into a PNG and releases the GPU resources.
            int bs = color.getFormat().blockSize();
            // Sized for one whole image, with the long cast keeping the product from overflowing
            // int; size 64 with 4-byte RGBA8 pixels needs 64*64*4 = 16384 bytes.
            GpuBuffer buf = dev.createBuffer(() -> "vlp-item-rb",
                    9, // buffer usage flags
                    (long) size * size * bs);
            dev.createCommandEncoder().copyTextureToBuffer(color, buf, 0,
                    () -> {
                        try (GpuBufferSlice.MappedView view = buf.map(true, false)) {
                            ByteBuffer data = view.data();
                            NativeImage img =
                                    new NativeImage(size, size, false);
                            for (int y = 0; y < size; y++)
                                for (int x = 0; x < size; x++)
                                    // The buffer reads back bottom-up — flip rows.
                                    img.setPixelABGR(x, size - y - 1,
                                            data.getInt((x + y * size) * bs));
                            // NativeImage writes to a file, so the PNG passes through a temp file
                            // that is deleted once read.
                            Path tmp = Files.createTempFile("vlpitem", ".png");
                            img.writeToFile(tmp);
                            byte[] png = Files.readAllBytes(tmp);
                            Files.deleteIfExists(tmp);
                            img.close();
                            out.complete(png);
                        } catch (Exception e) {
                            out.completeExceptionally(e);
                        } finally {
                            buf.close();
                            colorView.close(); depthView.close();
                            color.close(); depth.close(); projBuf.close();
                        }
                    }, 0);
        } catch (Throwable t) {
            // Setup threw after GPU resources were allocated — release them here.
            RenderSystem.disableScissorForRenderTypeDraws();
            // Clearing the overrides keeps later game rendering from drawing into textures that
            // are about to be closed.
            RenderSystem.outputColorTextureOverride = null;
            RenderSystem.outputDepthTextureOverride = null;
            try {
                colorView.close();
                depthView.close();
                color.close();
                depth.close();
                projBuf.close();
            } catch (Exception ignored) {}
            System.out.println("[VLPMenu] item render setup FAILED for " + itemId + ": " + t);
            // The caller's get then fails at once with this cause instead of waiting out the
            // timeout.
            out.completeExceptionally(t);
        }
    }
}
