// Stand-in for Minecraft's SubmitNodeStorage.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class SubmitNodeStorage {
    public record ItemSubmit(Matrix4f pose, int color) {}

    public final List<ItemSubmit> items = new ArrayList<>();

    public void submitItem(Matrix4f pose, int color) { items.add(new ItemSubmit(new Matrix4f(pose), color)); }
}
