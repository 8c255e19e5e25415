/*
 * Intercepts files dropped onto the game window and sends image files to the menu page as base64
 * data URLs. install sets onDrop as the GLFW drop callback and keeps whichever callback it
 * replaced. onDrop sorts the dropped paths by extension, hands drops that are not purely images to
 * that earlier callback, and starts readAndPush for each image. readAndPush reads the file on its
 * own thread and passes the finished event back to the client thread for VlpMenuScreen.pushEvent.
 */
package online.talvanor.vlpmenu;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWDropCallback;

/**
 * Native drag-and-drop: installs a GLFW drop callback and forwards dropped
 * PNG/JPEG/GIF/WebP files to the menu page as an "imageDrop" event. Drops that
 * contain other files are also passed to the previously installed callback.
 */
public final class VlpImageDrop {
    /**
     * Empty files and files above this size are skipped, so one data URL carries at most about 5.3
     * million base64 characters.
     */
    private static final long MAX_BYTES = 4_000_000L;
    private static boolean installed;
    private static GLFWDropCallback prev;

    private VlpImageDrop() {}

    /** Idempotent + fault-isolated; a no-op once installed. */
    public static void install() {
        if (installed) return;
        try {
            Minecraft mc = Minecraft.getInstance();
            long win = mc.getWindow().handle();
            if (win == 0) return; // window not ready yet
            // Set only once the window handle exists, so an early call can be retried, but set
            // before the GLFW call, so a throw there is not retried.
            installed = true;
            prev = GLFW.glfwSetDropCallback(win, VlpImageDrop::onDrop);
        } catch (Throwable ignored) {
            // image drop is optional
        }
    }

    private static void onDrop(long window, int count, long namesPtr) {
        try {
            List<String> images = new ArrayList<>();
            boolean hasOther = false;
            for (int i = 0; i < count; i++) {
                String path = GLFWDropCallback.getName(namesPtr, i);
                if (isImage(path)) images.add(path); else hasOther = true;
            }
            // Not purely an image drop → also hand it to the previous callback.
            if (images.isEmpty() || hasOther) {
                if (prev != null) prev.invoke(window, count, namesPtr);
                if (images.isEmpty()) return;
            }
            for (String path : images) readAndPush(path);
        } catch (Throwable t) {
            // If sorting or dispatch throws, the earlier callback still receives the whole drop.
            if (prev != null) try { prev.invoke(window, count, namesPtr); } catch (Throwable ignored) {}
        }
    }

    private static void readAndPush(String path) {
        // One thread per image keeps file reading and base64 encoding off the GLFW callback.
        new Thread(() -> {
            try {
                Path p = Paths.get(path);
                byte[] data = Files.readAllBytes(p);
                if (data.length == 0 || data.length > MAX_BYTES) return;
                String dataUrl = "data:" + mime(path) + ";base64,"
                        + Base64.getEncoder().encodeToString(data);
                JsonObject env = new JsonObject();
                env.addProperty("type", "event");
                env.addProperty("event", "imageDrop");
                JsonObject d = new JsonObject();
                d.addProperty("name", p.getFileName().toString());
                d.addProperty("size", data.length);
                d.addProperty("dataUrl", dataUrl);
                env.add("data", d);
                // The event is built off-thread but pushed on the client thread through
                // Minecraft.execute.
                Minecraft.getInstance().execute(
                        () -> VlpMenuScreen.pushEvent(env.toString()));
            } catch (Throwable ignored) {}
        }, "VLP-imgdrop").start();
    }

    /**
     * The type is judged by extension only, ignoring case; file contents are not checked.
     */
    private static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")
                || p.endsWith(".gif") || p.endsWith(".webp");
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        // After isImage only .png remains, so it is the default.
        return "image/png";
    }
}
